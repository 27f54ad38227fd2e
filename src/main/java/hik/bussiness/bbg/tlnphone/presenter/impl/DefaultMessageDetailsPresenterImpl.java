/*
 * Loads the details of a default message or of a default to-do item for the current user from the
 * shared data source. Both methods clear the inherited queryMap, add the message id and the user
 * index code from the UserInfo singleton, and send the request through
 * RxjavaUtils.doSycnLifecyclerRetrofit. Message details go back to the presenter's view, while
 * to-do details go to a callback the caller passes in, so a screen can receive them without being
 * this presenter's view.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;

public class DefaultMessageDetailsPresenterImpl extends TlnphoneBasePresenterImpl<DefaultMessageDetailsPresenter.IDefaultMessageDetailsView> implements DefaultMessageDetailsPresenter {

    @Override
    public void getDefaultMessageDetails(String messageId) {
        queryMap.clear();
        queryMap.put("messageId", messageId);
        // The user id is read from UserInfo when the method runs, not passed in by the caller.
        queryMap.put("userId", UserInfo.getInstance().getUserIndexCode());

        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.getDefaultMessageDetails("api/v2/message/detail", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<DefaultMessageDetailsResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<DefaultMessageDetailsResponse> response) {
                        // Unlike the alarm details presenter, there is no null check here: a
                        // response without data reaches the view as null.
                        mView.getDefaultMessageDetailsSuccess(response.getData());
                    }

                    @Override
                    public void onFail(String e) {
                        mView.getDefaultMessageDetailsFailed(e);
                    }
                });
    }

    @Override
    public void getDefaultTodoDetails(String messageId, String localeType, final IGetDefaultTodoDetailsCallBack callBack) {
        queryMap.clear();
        // localeType is sent only with the to-do request, alongside the same messageId and userId
        // keys.
        queryMap.put("localeType", localeType);
        queryMap.put("messageId", messageId);
        queryMap.put("userId", UserInfo.getInstance().getUserIndexCode());

        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.getDefaultTodoDetails("api/v2/todo/detail", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<DefaultTodoDetailsResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<DefaultTodoDetailsResponse> response) {
                        callBack.getDefaultTodoDetailsSuccess(response.getData());
                    }

                    @Override
                    public void onFail(String e) {
                        callBack.getDefaultTodoDetailsFailed(e);
                    }
                });
    }
}
