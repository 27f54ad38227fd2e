/*
 * Counts the user's unread messages and open to-dos when the presenter starts, and holds the last
 * answer for callers to read. onStart must run on the base first because that is where the data
 * source is set. The reply arrives asynchronously and is bound to the presenter's lifecycle, so it
 * can be dropped once onDestroy runs.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;
import hik.common.bbg.tlnphone_net.utils.Logger;

/**
 * Asks how many messages are unread and how many to-dos are open, and keeps the counts.
 */
public class GetMessageNotReadAndTodoListPresenterImpl extends TlnphoneBasePresenterImpl<Object> {

    /**
     * Stays null until the first successful reply; a failed call keeps whatever was there before.
     */
    private NotReadAndTodoListCountResponse counts;

    @Override
    public void onStart() {
        // Sets tlnphoneDataSource; without it the call below would have no data source.
        super.onStart();
        // The query map is a shared field, so it is emptied first to drop keys from any earlier
        // request.
        queryMap.clear();
        queryMap.put(Constants.USERID, UserInfo.getInstance().getUserIndexCode());
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.getMessageNotReadAndTodoListCount(
                Constants.GETMESSAGE_NOTREADANDTODOLISTCOUNT, queryMap), rxjavaLifecycle.bindLife(),
                new WarpSubscrible<HiNewSystem<NotReadAndTodoListCountResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<NotReadAndTodoListCountResponse> system) {
                        counts = system.getData();
                    }

                    @Override
                    public void onFail(String message) {
                        // A failure is only logged; callers see it as counts staying null or
                        // unchanged.
                        Logger.e("GetMessageNotReadAndTodoListPresenterImpl", message);
                    }
                });
    }

    /**
     * The counts last fetched, or null.
     */
    public NotReadAndTodoListCountResponse getCounts() {
        // Asynchronous, so reading this right after onStart can still give null.
        return counts;
    }
}
