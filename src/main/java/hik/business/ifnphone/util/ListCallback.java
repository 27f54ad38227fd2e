package hik.business.ifnphone.util;

/**
 * Implemented by the list owner so that ListHelper can ask it to fetch data.
 */
public interface ListCallback {

    /**
     * 加载更多
     *
     * @param pageIndex 要加载的页码
     */
    void onLoadMore(int pageIndex);

    /**
     * 下拉刷新
     */
    void onRefresh();
}
