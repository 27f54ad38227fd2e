package hik.business.ifnphone.search;

import hik.business.bbg.hipublic.base.mvp.view.MvpView;
import hik.business.ifnphone.bean.SearchMessageResponse;

import java.util.List;

/**
 * 查询结果契约类
 * 
 */

public interface SearchResultContract {
    /**
     * 查询结果视图
     * 
     */
    interface View extends MvpView {
        /**
         * 显示记录
         *
         * @param records 记录列表
         */
        void showResults(List<SearchMessageResponse> records);

        /**
         * 显示错误
         *
         * @param message 错误信息
         */
        void showError(String message);


    }

    /**
     * 查询Presenter
     * 
     */
    interface Presenter extends hik.business.bbg.hipublic.base.mvp.presenter.Presenter<SearchResultContract.View> {
    }
}
