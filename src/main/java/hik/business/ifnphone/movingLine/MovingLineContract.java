/*
 * Pairs the trail screen's view, which receives either the loaded trail or an error message, with
 * its presenter type.
 */
package hik.business.ifnphone.movingLine;

import hik.business.ifnphone.bean.MovingLineResponse;

public interface MovingLineContract {
    interface Presenter extends hik.business.bbg.hipublic.base.mvp.presenter.Presenter<MovingLineContract.View> {
    }

    interface View extends hik.business.bbg.hipublic.base.mvp.view.MvpView {
        void showMovingLine(MovingLineResponse data);
        void showError(String msg);
    }
}
