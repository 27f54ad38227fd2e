package hik.common.ebg.custom.list;

import hik.common.ebg.custom.base.MvpView;

import java.util.List;

/**
 * 集合展示的基接口
 */

public interface ListView extends MvpView {
    /**
     * 显示数据
     */
    void showData(boolean isLoadNew, List data, boolean isLoadAll);
}
