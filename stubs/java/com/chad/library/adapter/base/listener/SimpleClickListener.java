package com.chad.library.adapter.base.listener;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener: only its log tag.
 */
public abstract class SimpleClickListener {
    public static String TAG = "SimpleClickListener";
}
