/*
 * Requests one page of alarm events between startTime and endTime for a user from a url the caller
 * supplies, and passes either the page or the error message to the list view.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.presenter.AlarmMessageListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;

public class AlarmMessageListPresenterImpl extends TlnphoneBasePresenterImpl<IGetListView<EventDetailResponse>> implements AlarmMessageListPresenter {
    @Override
    public void getAlarmMessageList(String url, String startTime, String endTime, String pageSize, String pageNo, String userIndexCode) {
        // Paging values arrive as strings and are passed to the server unchanged, with no parsing
        // or range check here.
        queryMap.put("startTime", startTime);
        queryMap.put("endTime", endTime);
        queryMap.put("pageSize", pageSize);
        queryMap.put("pageNo", pageNo);
        queryMap.put("userIndexCode", userIndexCode);
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneAlarmMessageDataSource.queryEventCenterList(url, queryMap), rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<EventDetailResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<EventDetailResponse> system) {
                // The data is passed on without a null check, so a response without data reaches
                // getListSuccess as null.
                mView.getListSuccess(system.getData());
            }

            @Override
            public void onFail(String message) {
                mView.getListFailed(message);
            }
        });
    }
}
