/*
 * Loads pages of the user's messages, marks one read, deletes one or clears all. Calls need
 * onStart to have set the data source. Every request is bound to the presenter's lifecycle so
 * replies stop after onDestroy. Page results go to the view set through setView, which must be set
 * before a reply arrives. Delete and clear report through a callback passed per call, built by
 * callBackOf.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.bussiness.bbg.tlnphone.presenter.NormalMessageListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the message list: pages, read state and deletion.
 */
public class NormalMessageListPresenterImpl extends TlnphoneBasePresenterImpl<IGetListView<NormalMsgListResponse>>
        implements NormalMessageListPresenter {

    @Override
    public void getMessageList(String pageNo, String pageSize, String userId, String localeType) {
        // Emptied first because queryMap is shared with other requests of this presenter.
        queryMap.clear();
        queryMap.put(Constants.PAGENO, pageNo);
        queryMap.put(Constants.PAGESIZE, pageSize);
        queryMap.put(Constants.USERID, userId);
        queryMap.put(Constants.LOCALE_TYPE, localeType);
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.queryNormalMessage(Constants.GET_NORMAL_MESSAGE, queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<NormalMsgListResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<NormalMsgListResponse> system) {
                        // Passes on only the data part of the reply, not the wrapper.
                        mView.getListSuccess(system.getData());
                    }

                    @Override
                    public void onFail(String message) {
                        mView.getListFailed(message);
                    }
                });
    }

    @Override
    public void updateMessageReadFlag(String messageId) {
        // Uses its own map instead of the shared queryMap, so marking a message read leaves the
        // page query's map untouched.
        Map<String, String> map = new HashMap<>();
        map.put(Constants.MESSAGEID, messageId);
        // The user is read from the UserInfo singleton here, while getMessageList takes it as a
        // parameter.
        map.put(Constants.USERID, UserInfo.getInstance().getUserIndexCode());
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.updateMessageReadFlag(Constants.UPDATE_MESSAGE_READFLAG, map),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem>() {
                    // Success is silent; the caller gets no notice either way.
                    @Override
                    public void onSuccess(HiNewSystem system) {
                    }

                    @Override
                    public void onFail(String message) {
                        Logger.e("NormalMessageListPresenterImpl", message);
                    }
                });
    }

    @Override
    public void deleteMessage(String messageId, final DeleteMessageCallBack callBack) {
        // The message id and the current user's code are passed as separate arguments, not through
        // a map.
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.deleteMessage(Constants.DELETE_MESSAGE, messageId,
                UserInfo.getInstance().getUserIndexCode()), rxjavaLifecycle.bindLife(), callBackOf(callBack));
    }

    @Override
    public void clearMessage(final DeleteMessageCallBack callBack) {
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.clearMessage(Constants.CLEAR_MESSAGE,
                UserInfo.getInstance().getUserIndexCode()), rxjavaLifecycle.bindLife(), callBackOf(callBack));
    }

    /**
     * Shared by delete and clear, so both report the same way; callBack must not be null or the
     * reply throws when it arrives.
     */
    private WarpSubscrible<HiNewSystem> callBackOf(final DeleteMessageCallBack callBack) {
        return new WarpSubscrible<HiNewSystem>() {
            @Override
            public void onSuccess(HiNewSystem system) {
                callBack.deleteMessageSuccess();
            }

            @Override
            public void onFail(String message) {
                callBack.deleteMessageFailed(message);
            }
        };
    }
}
