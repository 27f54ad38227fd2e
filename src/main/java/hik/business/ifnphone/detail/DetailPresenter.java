/*
 * Runs the two network calls of the detail screen: loading a push message's detail and submitting
 * its ignore or receive/handle result. Each public method wraps a private worker in a Maybe
 * subscribed on the io scheduler. The worker never signals that Maybe's emitter, so its success
 * consumer stays empty and only exceptions thrown while building the request reach the logging
 * error handler. Results reach the screen only through the inner request's Observer, which calls
 * the view methods: showDetail and showLoadError for loading, showSuccessAndFinish and
 * showErrorToast for submitting.
 */
package hik.business.ifnphone.detail;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.PushMessageDetailResponse;
import hik.business.ifnphone.menu.net.NetApi;
import hik.business.ifnphone.menu.net.RxSchedulers;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.corewrapper.network.ServiceClientFactory;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 描述: 详情界面的数据请求
 */

public class DetailPresenter extends MvpBasePresenter<DetailContract.View> implements DetailContract.Presenter {

    /**
     * Hands the context to MvpBasePresenter. The view that getView() later returns is attached by
     * that base class.
     */
    public DetailPresenter(Context context) {
        super(context);
    }


    /**
     * 请求详情数据
     *
     * @param baseUrl
     * @param messageId
     * @param personId
     */
    public void loadDetail(String baseUrl, String messageId, String personId) {
        // Building the request inside Maybe.create runs the account and token lookups off the main
        // thread. An exception there goes to the debug log instead of the caller.
        Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                // The emitter is passed along but never used by fetchDetail, so this Maybe neither
                // succeeds nor completes on its own.
                fetchDetail(baseUrl, messageId, personId,emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {

                    }
                }, throwable -> AppLog.debug("DetailActivity:onError:" + throwable.toString())).isDisposed();

    }

    /**
     * 请求推送消息详情
     *
     * @param emitter
     * @throws Exception
     */
    private void fetchDetail(String baseUrl,String messageId, String personId, MaybeEmitter<String> emitter) throws Exception {
        // The account name comes from HiCoreServerClient and the token from TokenManager. Both are
        // sent with the message and person ids so the server can scope the detail to the signed-in
        // account.
        String accountName = HiCoreServerClient.getInstance().getAccountInfo().getAccountName();
        String token = TokenManager.getInstance().getToken();
        ServiceClientFactory.getInstance().create(NetApi.class, baseUrl)
                .pushMessageDetail(token, accountName, messageId, personId)
                .compose(RxSchedulers.compose())
                .subscribe(new Observer<BaseResponse<PushMessageDetailResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<PushMessageDetailResponse> response) {
                        AppLog.debug("code: " + response.getCode());
                        // A non-zero code shows the load error and stops there; data is not
                        // checked afterwards.
                        if (!response.getCode().equals("0")) {
                            getView().showLoadError(response.getMsg());
                            return;
                        }
                        if (response.getData() != null)
                            getView().showDetail(response.getData());
                        else
                            getView().showLoadError("请求返回参数为空");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLog.debug(" onError " + e.toString());
                        // Transport failures are turned into user-facing load errors by exception
                        // type: connection refused, timeout, or a generic message for any other
                        // throwable. Each one shows the retry layout.
                        if (e instanceof ConnectException)
                            getView().showLoadError("连接网络或服务器异常！");
                        else if (e instanceof SocketTimeoutException)
                            getView().showLoadError("连接网络或服务器超时！");
                        else
                            getView().showLoadError("其他错误，请检查服务器和网络！");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //处理提交
    public void submitDeal(Integer dealStatus, String reason, PushMessageDetailResponse detailResponse, String baseUrl, String emptyText, String messageContent, String messageId, String personId, Integer personType) {
        // Same wrapping as loadDetail: the Maybe only moves request construction onto the io
        // scheduler, and the outcome is reported through the view callbacks in updateDealStatus2.
        Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                updateDealStatus2(detailResponse, baseUrl, reason, emptyText, dealStatus, messageContent, messageId, personId, personType, emitter);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        }, throwable -> AppLog.debug("DetailActivity:onError:" + throwable.toString())).isDisposed();
    }

    //向服务器提交处理结果
    private void updateDealStatus2(PushMessageDetailResponse detailResponse, String baseUrl, String reason, String emptyText, Integer dealStatus, String messageContent, String messageId, String personId, Integer personType, MaybeEmitter<String> emitter) throws Exception {
        String userName = TokenManager.getInstance().getAccountName();
        String token = TokenManager.getInstance().getToken();
        // Null detail fields are replaced with defaults before sending: an empty string for
        // capture time, photo, name and region, and -1 for the round count. The request therefore
        // never carries null for these.
        String captureTime = detailResponse.getCaptureTime() != null ? detailResponse.getCaptureTime() : "";
        String capturePhoto = detailResponse.getCaptureUrl() != null ? detailResponse.getCaptureUrl() : "";
        Integer countRounds = detailResponse.getCountRounds() != null ? detailResponse.getCountRounds() : -1;
        String personName = detailResponse.getPersonName() != null ? detailResponse.getPersonName() : "";
        String regionId = detailResponse.getRegionId() != null ? detailResponse.getRegionId() : "";
        ServiceClientFactory.getInstance().create(NetApi.class, baseUrl)
                .updateDealStatus(token, userName,captureTime,capturePhoto,countRounds,reason,emptyText,dealStatus,messageContent,messageId,personId,personName, personType, regionId)
                .compose(RxSchedulers.compose())
                .subscribe(new Observer<BaseResponse<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<String> result) {
                        AppLog.debug("code: " + result.getCode());
                        // The two checks are independent. A non-"0" code shows the server message
                        // as an error toast. A message exactly equal to "success" then builds the
                        // success toast and closes the screen.
                        if (!result.getCode().equals("0")) {
                            getView().showErrorToast(result.getMsg());
                        }
                        if (result.getMsg().equals("success")) {
                            String toastCont = "";
                            // Status 1 gives the ignore toast. Status 2 gives the receive toast
                            // for personType 1 and the handle toast for personType 2. Any other
                            // combination finishes with an empty toast text.
                            if (dealStatus == 1) {
                                toastCont = "完成忽略！";
                            } else if (dealStatus == 2) {
                                if (personType == 1) toastCont = "完成接待！";
                                else if (personType == 2) toastCont = "完成处理！";
                            }
                            getView().showSuccessAndFinish(toastCont);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLog.debug(" onError " + e.toString());
                        // The exception types are mapped the same way as in fetchDetail, but they
                        // go to showErrorToast. The loaded detail stays on screen and the user can
                        // submit again.
                        if (e instanceof ConnectException)
                            getView().showErrorToast("连接网络或服务器异常！");
                        else if (e instanceof SocketTimeoutException)
                            getView().showErrorToast("连接网络或服务器超时！");
                        else
                            getView().showErrorToast("其他错误，请检查服务器和网络！");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
