/*
 * Declares the callbacks that DetailPresenter makes into DetailActivity: delivering a loaded
 * detail, reporting success before closing, and two error paths. It also declares the presenter
 * type bound to that view.
 */
package hik.business.ifnphone.detail;

import hik.business.bbg.hipublic.base.mvp.view.MvpView;
import hik.business.ifnphone.bean.PushMessageDetailResponse;

public interface DetailContract {
    interface View extends MvpView {
        void showDetail(PushMessageDetailResponse detailData);

        void showSuccessAndFinish(String msg);

        void showErrorToast(String error);

        void showLoadError(String error);
    }

    interface Presenter extends hik.business.bbg.hipublic.base.mvp.presenter.Presenter<View> {
    }
}
