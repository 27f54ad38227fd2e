package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshState: whether a pull refresh is running.
 */
public enum RefreshState {
    None,
    Refreshing
}
