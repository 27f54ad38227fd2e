package hik.bussiness.bbg.tlnphone.view;

import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;

/**
 * Told an alarm event's details, the result of handling it, and its picture addresses.
 */
public interface IGetAlarmDetailsView<T> {
    void getDataSuccess(T data);

    void getDataFailed(String error);

    void remarkHandleSuccess(HandleRemarkResponse response);

    void remarkHandleFailed(String error);

    void getImageGlideUrlSuccess(String url);

    void getImageGlideUrlFailed(String error);
}
