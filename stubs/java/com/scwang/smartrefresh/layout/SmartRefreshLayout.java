package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x: a pull-to-refresh layout (on androidx's
 * SwipeRefreshLayout) that reports its state, can be switched off, and keeps its load-more switch.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private boolean enableLoadMore = true;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // The flag is only stored and nothing here reads it, so there is no pull-up loading,
        // unlike SmartRefreshLayout.
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> listener.onRefresh(this));
        return this;
    }

    public RefreshLayout finishRefresh(boolean success) {
        setRefreshing(false);
        return this;
    }

    /**
     * Only None or Refreshing comes back here; SmartRefreshLayout also reports its pulling,
     * releasing and loading states.
     */
    public RefreshState getState() {
        return isRefreshing() ? RefreshState.Refreshing : RefreshState.None;
    }
}
