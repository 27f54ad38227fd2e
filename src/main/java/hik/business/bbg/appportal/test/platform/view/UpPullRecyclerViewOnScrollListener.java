/*
 * Abstract scroll listener that calls onLoadMore when scrolling stops with the last item fully
 * visible and the most recent scroll step moving content downward. onScrolled records the
 * direction on each step and onScrollStateChanged checks it once the list goes idle; it requires a
 * LinearLayoutManager.
 */
package hik.business.bbg.appportal.test.platform.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 上拉加载监听
 */
public abstract class UpPullRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Holds only the direction of the latest onScrolled call; a final step with dy of 0 or less
     * clears it and blocks loading.
     */
    boolean scrolledDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The last item must be completely visible; e.g. 20 items need position 19 fully
            // shown.
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // 判断是否滚动到底部，并且是向下滚动
            if (lastVisibleItemPosition == (totalItemCount - 1) && scrolledDown) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Subclasses must implement onLoadMore; it runs on each qualifying idle event, so repeated
        // flings at the bottom call it again.
        scrolledDown = dy > 0 ? true : false;
    }

    /**
     * 加载更多数据
     */
    public abstract void onLoadMore();
}
