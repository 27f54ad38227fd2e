/*
 * Pairs the capture-record presenter and view for the MVP base, where the view receives either a
 * page of records or an error message.
 */
package hik.business.ifnphone.CaptureRecord;

import hik.business.ifnphone.bean.ListCaptureRecordResponse;

import java.util.List;

public interface CaptrueRecodeContract {
    interface Presenter extends hik.business.bbg.hipublic.base.mvp.presenter.Presenter<View> {

    }

    interface View extends hik.business.bbg.hipublic.base.mvp.view.MvpView {
         void showRecords(List<ListCaptureRecordResponse> records);
         void showError(String msg);
    }
}
