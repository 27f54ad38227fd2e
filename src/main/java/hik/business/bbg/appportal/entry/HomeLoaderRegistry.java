package hik.business.bbg.appportal.entry;

/**
 * 首页加载提供类
 *
 */
public interface HomeLoaderRegistry {

    /**
     * @param listener 首页数据加载监听
     */
    void addHomeLoaderListener(DataLoadListener listener);
}
