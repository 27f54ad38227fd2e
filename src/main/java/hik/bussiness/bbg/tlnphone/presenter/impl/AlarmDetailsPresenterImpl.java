/*
 * Fetches an alarm event's details, submits a handling remark for it, and resolves a picture
 * address, handing each result to the attached view. Each public method refills the inherited
 * query map, builds the request path, and runs the data-source call through RxjavaUtils, bound to
 * the presenter's lifecycle. HiNewSystem responses are unwrapped, and a null payload is reported
 * as a failure. Remark handling also records the remark with a result code through
 * UploadOptionLogUtils.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import com.chad.library.adapter.base.listener.SimpleClickListener;

import hik.bussiness.bbg.tlnphone.presenter.AlarmDetailsPresenter;
import hik.bussiness.bbg.tlnphone.utils.UploadOptionLogUtils;
import hik.bussiness.bbg.tlnphone.view.IGetAlarmDetailsView;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;
import hik.common.bbg.tlnphone_net.utils.Logger;

public class AlarmDetailsPresenterImpl extends TlnphoneBasePresenterImpl<IGetAlarmDetailsView<EventLogDetailResponse>> implements AlarmDetailsPresenter {
    @Override
    public void getAlarmDetails(String userIndexCode, String startTime, String eventLogId) {
        // All three requests reuse the same queryMap, so it is cleared first; otherwise keys from
        // an earlier call, such as remark or picUrl, would remain in the map.
        queryMap.clear();
        queryMap.put("userIndexCode", userIndexCode);
        queryMap.put("startTime", startTime);
        // The event log id goes into the path, so id "42" yields "api/v3/eventLogs/42", and the
        // map carries the other parameters. bindLife ties the subscription to the lifecycle held
        // by rxjavaLifecycle.
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneAlarmMessageDataSource.queryEventCenterDetail("api/v3/eventLogs/" + eventLogId, queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<EventLogDetailResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<EventLogDetailResponse> system) {
                        // A successful call with a null payload still goes to getDataFailed, so
                        // getDataSuccess only ever receives non-null data.
                        if (system.getData() == null) {
                            mView.getDataFailed("无数据返回");
                            return;
                        }
                        mView.getDataSuccess(system.getData());
                    }

                    @Override
                    public void onFail(String message) {
                        mView.getDataFailed(message);
                    }
                });
    }

    @Override
    public void remarkHandle(final String remark, String handleStatus, String startTime, String eventLogId) {
        queryMap.clear();
        queryMap.put("remark", remark);
        queryMap.put("handleStatus", handleStatus);
        queryMap.put("startTime", startTime);
        // For id "42" the path becomes "api/v3/eventLogs/42/handleMessage"; remark, status and
        // start time travel in the map.
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneAlarmMessageDataSource.handleMessage("api/v3/eventLogs/" + eventLogId + "/handleMessage", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<HandleRemarkResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<HandleRemarkResponse> system) {
                        if (system.getData() == null) {
                            // An empty response is reported through remarkHandleFailed and
                            // logged as a failed operation.
                            mView.remarkHandleFailed("无数据返回");
                            uploadLog(remark, 0);
                            return;
                        }
                        mView.remarkHandleSuccess(system.getData());
                        // The outcome is logged only after the view has been told.
                        uploadLog(remark, 1);
                    }

                    @Override
                    public void onFail(String message) {
                        mView.remarkHandleFailed(message);
                        uploadLog(remark, 0);
                    }
                });
    }

    /**
     * resultCode is 1 after a remark succeeds and 0 after an empty response or a failed call, as
     * remarkHandle's callbacks pass it.
     */
    private void uploadLog(String remark, int resultCode) {
        UploadOptionLogUtils.getInstance().upload(remark, resultCode);
    }

    @Override
    public void getImageGlideUrl(String userIndexCode, String picUrl, String serviceIndexCode) {
        queryMap.clear();
        queryMap.put("userIndexCode", userIndexCode);
        queryMap.put("picUrl", picUrl);
        queryMap.put("serviceIndexCode", serviceIndexCode);
        // The requested picture address is logged before the call, so it can be matched with the
        // logged result or error.
        Logger.e(SimpleClickListener.TAG, "图片地址 : " + picUrl);
        // Unlike the other two requests, this path has no event log id; all three parameters
        // travel in the map.
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneAlarmMessageDataSource.getImageGlideUrl("api/v2/resource/imageUrl", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<String>>() {
                    @Override
                    public void onSuccess(HiNewSystem<String> system) {
                        if (system.getData() == null) {
                            mView.getDataFailed("无数据返回");
                            return;
                        }
                        Logger.e(SimpleClickListener.TAG, system.getData() + "");
                        mView.getImageGlideUrlSuccess(system.getData());
                    }

                    @Override
                    public void onFail(String message) {
                        // Failed calls go to getImageGlideUrlFailed, and the message is logged as
                        // well.
                        mView.getImageGlideUrlFailed(message);
                        Logger.e(SimpleClickListener.TAG, message + "");
                    }
                });
    }
}
