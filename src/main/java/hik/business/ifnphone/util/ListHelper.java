/*
 * Runs a paged list shown in a RecyclerView under a pull-to-refresh layout. A refresh resets to
 * page 1 and a load-more moves to the next page, and each is passed to the ListCallback. The
 * caller then reports back through onDataLoaded or loadFailed. The loadingMore flag, set when a
 * next page is requested, decides whether results are appended or replace the list. Refresh is
 * disabled while a page load is pending. init must run before any call that touches the adapter or
 * layout.
 */
package hik.business.ifnphone.util;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.common.bbg.refresh.SwipeRefreshLayout;

import java.util.List;

/**
 * desc  : 列表业务
 */

public class ListHelper implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.IRefreshListener {

    /*分页*/
    private int pageSize = 20;
    /**
     * Pages are numbered from 1; the number steps back when a load-more returns nothing or fails,
     * so the next request reuses it.
     */
    private int pageIndex = 1;
    /*回调*/
    private ListCallback callback;
    /*状态*/
    private boolean loadingMore = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void init(RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, BaseQuickAdapter adapter) {
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        bindAdapter();
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    /**
     * 数据加载结果，请求未抛出异常。
     *
     * @param results : 请求返回的有效数据
     */
    public void onDataLoaded(List results) {
        // This flag, set by onLoadMoreRequested, is the only thing that tells an appended page
        // apart from a full refresh.
        if (loadingMore) {
            //加载更多
            adapter.addData(results);
            adapter.loadMoreComplete();
            //判断条目到底
            if (results.size() == 0) {//用户翻页，数据为空，表示到底了
                adapter.loadMoreEnd();
                // For example, if page 3 comes back empty, the index returns to 2, so a later
                // load-more asks for page 3 again.
                pageIndex--;
            } else if (results.size() > 0 && results.size() < pageSize) {//用户翻页，数据大于0，小于设定值，表示最后一页
                adapter.loadMoreEnd();
            }//else 用户正常翻页，数据等于设定值。可能是最后一页，可能不是，等用户翻页时条目为0知道结果，可以避免多请求一次
        } else {
            //下拉刷新
            refreshLayout.refreshComplete(true);
            //接口返回全新数据替换
            adapter.replaceData(results);
            //暂时关闭加载更多
            adapter.setEnableLoadMore(false);
        }
        loadingMore = false;
        //recyclerview 数据个数大于等于 条目个数
        if (adapter.getData().size() >= pageSize) {
            adapter.setEnableLoadMore(true);
        } else {
            // With pageSize 20, a list holding 15 items shows the end state here, while 20 or more
            // keep load-more open.
            adapter.setEnableLoadMore(true);
            adapter.loadMoreEnd();
        }
        adapter.notifyDataSetChanged();  //数据为空时刷新，恢复显示空提示，最后调用
        refreshLayout.setRefreshEnable(true);
    }

    public void updateData(List results) {
        adapter.replaceData(results);
    }

    /**
     * 加载失败
     */
    public void loadFailed() {
        // On a load-more failure pageIndex steps back, so a retry asks for the same page again.
        if (loadingMore) {
            adapter.loadMoreFail();
            loadingMore = false;
            pageIndex--;
            refreshLayout.setRefreshEnable(true);
        } else {
            refreshLayout.refreshComplete(true);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 当前列表条目个数
     */
    public int getDataCount() {
        return adapter.getData().size();
    }

    private void bindAdapter() {
        this.recyclerView.setAdapter(adapter);
        // Registers this helper as the adapter's load-more listener, bound to the same
        // RecyclerView.
        adapter.setOnLoadMoreListener(this, this.recyclerView);
        refreshLayout.setRefreshListener(this);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh(SwipeRefreshLayout view) {
        // The reset happens before the null check, so it applies even when no callback is set.
        pageIndex = 1;//index重置加载首页
        if (callback == null) {
            return;
        }
        callback.onRefresh();
        // Load-more stays off during a refresh; onDataLoaded enables it again.
        adapter.setEnableLoadMore(false);
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setRefreshEnable(false);//加载更多时，下拉刷新不可用
        // The index is advanced before the callback runs, so the callback receives the page to
        // fetch, such as 2 after the first page.
        pageIndex++;
        loadingMore = true;
        if (callback == null) {
            return;
        }
        callback.onLoadMore(pageIndex);
    }
}
