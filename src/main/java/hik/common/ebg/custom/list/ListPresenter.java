/*
 * Presenter side of a list screen, loading data for a ListView.
 */
package hik.common.ebg.custom.list;

import hik.common.ebg.custom.base.Presenter;

/**
 * 集合展示的基接口
 */
public interface ListPresenter<V extends ListView> extends Presenter<V> {
    void loadData(boolean isLoadNew);
}
