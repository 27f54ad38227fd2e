package hik.business.ifnphone.menu;

import hik.business.bbg.hipublic.base.mvp.view.MvpView;
import hik.business.ifnphone.bean.SearchMessageResponse;

import java.util.List;

/**
 * The recognition list tab and its presenter.
 */
public interface HistoryContract {

    interface View extends MvpView {
        /**
         * One page of records, in the order the platform gives them.
         */
        void showMessages(List<SearchMessageResponse> messages);

        void showError(String msg);
    }

    interface Presenter extends hik.business.bbg.hipublic.base.mvp.presenter.Presenter<View> {
        /**
         * Asks for the page after lastId (0 for the first page) of one person type and deal status.
         */
        void searchHistory(int dealStatus, int personType, int lastId, String baseUrl);
    }
}
