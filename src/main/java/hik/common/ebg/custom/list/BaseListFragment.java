/*
 * Abstract fragment template for a paged list on a SwipeRecyclerView inside a SmartRefreshLayout.
 * initView2 finds the views, builds the adapter through createAdapter and its empty view, then
 * calls requestInitialLoad. A subclass calls setupList to pick a list or grid and to enable
 * pull-to-refresh and load-more. Refresh resets pageNo to 1 and calls presenter.loadData(true),
 * while load-more advances pageNo and calls loadData(false). Results arrive through showData,
 * which replaces or appends rows and updates the load-more footer. While one kind of load runs,
 * the other control is switched off until finishRefresh restores it.
 */
package hik.common.ebg.custom.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.adapter.CustomRecycleAdapter;
import hik.common.ebg.custom.base.CustomMvpFragment;
import hik.common.ebg.custom.widget.loading.RecyclerLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于SwipeRecyclerView的一个通用的列表模板
 */
public abstract class BaseListFragment<V extends ListView, P extends ListPresenter<V>, A extends CustomRecycleAdapter>
        extends CustomMvpFragment<V, P>
        implements OnRefreshListener, SwipeRecyclerView.LoadMoreListener, ListView {
    protected SmartRefreshLayout refreshLayout;
    protected SwipeRecyclerView recyclerView;
    protected RecyclerLoadMoreView loadMoreView;
    protected A adapter;
    protected View emptyView;
    private String emptyText;

    /**
     * Recorded by setupList; finishRefresh uses them to turn refresh and auto load-more back on
     * after a load.
     */
    protected boolean refreshEnabled = false;
    protected boolean loadMoreEnabled = false;
    @DrawableRes
    private int emptyErrorIcon = R.mipmap.ebg_custom_empty_ic_error;
    @DrawableRes
    private int emptyNoDataIcon = R.mipmap.ebg_custom_empty_ic_nodata;
    /**
     * Current 1-based page and page size: onRefresh sets pageNo back to 1 and each onLoadMore adds
     * one, e.g. 1, 2, 3.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts with an empty adapter, so paging restarts at page 1.
        if (savedInstanceState != null) {
            pageNo = 1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageNo", pageNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ebg_custom_layout_list_only;
    }

    @Override
    protected void initView2(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The layout's own load-more stays off; the list loads more itself.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.swipe_recycler_view);
        loadMoreView = new RecyclerLoadMoreView(getContext());

        emptyView = view.findViewById(R.id.layout_empty);
        emptyText = getString(R.string.ebg_custom_string_no_data);
        // Runs before createAdapter, so at this point an override has no adapter from this view
        // creation.
        tryLazyLoad();
        adapter = createAdapter();
        adapter.setAutoNotify(true);
        adapter.setEmptyView(emptyView);
        // Uses the icon and text held at this moment; later setEmptyView values only show when
        // showData finds an empty list.
        adapter.setImageRes(R.id.iv_empty, emptyNoDataIcon).setText(R.id.tv_empty, emptyText);
        recyclerView.setAdapter(adapter);
        // Called last so that data arriving through showData finds the adapter already attached to
        // the list.
        requestInitialLoad();
    }

    /**
     * 空白view
     *
     * @param emptyErrorIcon  显示错误的图标
     * @param emptyNoDataIcon 无数据时的图标
     * @param emptyText       空白提示信息
     */
    public void setEmptyState(@DrawableRes int emptyErrorIcon, @DrawableRes int emptyNoDataIcon, String emptyText) {
        // Keeps the current empty layout and changes only its icons and text.
        setEmptyView(emptyView, emptyErrorIcon, emptyNoDataIcon,emptyText);
    }

    /**
     * 空白view
     *  @param emptyView      布局
     * @param emptyErrorIcon 显示错误的图标
     * @param emptyNoDataIcon 无数据时的图标
     * @param emptyText      空白提示信息
     */
    public void setEmptyView(View emptyView, @DrawableRes int emptyErrorIcon, @DrawableRes int emptyNoDataIcon, String emptyText) {
        // Only stores the values; the adapter is not updated until showData applies them to an
        // empty list.
        this.emptyView = emptyView;
        this.emptyErrorIcon = emptyErrorIcon;
        this.emptyNoDataIcon = emptyNoDataIcon;
        this.emptyText = emptyText;
    }

    /**
     * 设置刷新控件
     *
     * @param refreshEnabled 是否允许刷新
     * @param loadMoreEnable 是否允许加载更多
     */
    protected void setupList(boolean refreshEnabled, boolean loadMoreEnable) {
        // A span count of 1 gives a single-column linear list.
        setupList(1, refreshEnabled, loadMoreEnable);
    }

    /**
     * 设置刷新控件
     *
     * @param spanCount      设置每行显示的个数
     * @param refreshEnabled 是否允许刷新
     * @param loadMoreEnable 是否允许加载更多
     */
    protected void setupList(int spanCount, boolean refreshEnabled, boolean loadMoreEnable) {
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DefaultItemDecoration(0, 0, 0));
        // Any count of 1 or less, including 0 or negatives, gives a linear list; e.g. 3 gives a
        // grid with three items per row.
        if (spanCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        }

        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnable;
        refreshLayout.setEnableRefresh(this.refreshEnabled);
        recyclerView.setAutoLoadMore(loadMoreEnabled);
        if (this.refreshEnabled) {
            refreshLayout.setOnRefreshListener(this);
        }
        // The footer and listener are added only here, so without load-more the list never asks
        // for a next page.
        if (this.loadMoreEnabled) {
            recyclerView.setLoadMoreView(loadMoreView);
            recyclerView.addFooterView(loadMoreView);
            recyclerView.setLoadMoreListener(this);
        }
        //点击事件回调
        recyclerView.setOnItemClickListener((view, position) -> {
            dispatchItemClick(view, position);
        });
    }

    private void dispatchItemClick(View view, int position) {
        onItemClick(view, position);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //刷新时禁用加载更多
        pageNo = 1;
        // Keeps a next-page request from running while page 1 reloads; finishRefresh switches it
        // back on.
        recyclerView.setAutoLoadMore(false);
        presenter.loadData(true);
    }

    /**
     * 加载更多时禁用下拉刷新
     */
    @Override
    public void onLoadMore() {
        // Advances to the next page, e.g. from 1 to 2.
        pageNo = ++pageNo;
        // Pull-to-refresh stays off until finishRefresh re-enables it from refreshEnabled.
        refreshLayout.setEnableRefresh(false);
        presenter.loadData(false);
    }

    @Override
    public void showData(boolean isLoadNew, List data, boolean isLoadAll) {
        //处理数据
        if (data == null) {
            // A null result is treated as an empty page.
            data = new ArrayList();
        }
        // Runs before the rows change: during a pull refresh it clears the old rows, then
        // replaceData fills in the new ones.
        finishRefresh(true);
        if (isLoadNew) {
            adapter.replaceData(data);
        } else {
            adapter.addData(data);
        }

        // Counted after replacing or appending, so an empty next page on a non-empty list still
        // takes the else branch.
        if (adapter.getItemCount() == 0) {
            //设置空白视图
            adapter.setImageRes(R.id.iv_empty, emptyNoDataIcon).setText(R.id.tv_empty, emptyText);
            loadMoreView.setErrorPrompt("");
            // Reports an empty result with nothing more to load, so the footer stops asking for
            // pages.
            recyclerView.loadMoreFinish(true, false);
        } else {
            loadMoreView.setErrorPrompt("");
            // More pages are loaded only while isLoadAll is false, e.g. false keeps load-more
            // active.
            recyclerView.loadMoreFinish(false, !isLoadAll);
        }
    }

    public void finishRefresh(boolean isSuccess) {
        hideWait();
        // A pull refresh is still in the Refreshing state; a load-more or first load takes the
        // else branch, which re-enables refresh after onLoadMore disabled it.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            //清空原数据
            adapter.clearData();
            refreshLayout.finishRefresh(isSuccess);
            recyclerView.setAutoLoadMore(loadMoreEnabled);
        } else {
            refreshLayout.setEnableRefresh(refreshEnabled);
        }
    }

    /**
     * 条目点击回调
     */
    protected abstract void onItemClick(View view, int position);

    /**
     * 初始化空视图和列表
     */
    protected abstract void tryLazyLoad();

    /**
     * Called once per view creation in initView2; its result receives all rows and the empty view.
     */
    protected abstract A createAdapter();

    /**
     * 获取数据的第一步
     */
    protected abstract void requestInitialLoad();

}
