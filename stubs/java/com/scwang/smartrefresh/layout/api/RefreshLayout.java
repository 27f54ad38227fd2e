package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (the layout the listener is told
 * about).
 */
public interface RefreshLayout {
}
