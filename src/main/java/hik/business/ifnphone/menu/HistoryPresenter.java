/*
 * Loads the last 29 days of alert history for the history screen and hands the result to the
 * attached view. searchHistory builds the time window and reads the account name, user index code
 * and token from TokenManager inside a Maybe that runs on Schedulers.io(). From there it calls
 * NetApi.search with a page size of 10 and an empty key. The inner Observer turns the reply into
 * either showMessages or showError. The outer Maybe never emits, so results reach the view only
 * through that inner Observer.
 */
package hik.business.ifnphone.menu;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.menu.net.NetApi;
import hik.business.ifnphone.menu.net.RxSchedulers;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryPresenter extends MvpBasePresenter<HistoryContract.View> implements HistoryContract.Presenter {

    public HistoryPresenter(Context context) {
        super(context);
    }

    @Override
    public void searchHistory(final int dealStatus, final int personType, final int lastId, final String baseUrl) {

        // The Maybe only moves the setup work onto the io scheduler; its emitter is never called,
        // so the outer chain neither emits nor completes.
        Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                final String endTime   = sdf.format(curDate);//格式化
                // The begin time below is 29 days before now. 29*24*3600 is 2,505,600 as an int,
                // and multiplying by 1000L widens the product to long: 2,505,600,000 ms, which is
                // past the int maximum of 2,147,483,647. Both ends use the same yyyy-MM-dd
                // HH:mm:ss format.
                AppLog.debug( "curDate.getTime: " + curDate.getTime());
                // 查询最近29天
                final String beginTime = sdf.format(curDate.getTime() - 29 * 24*3600*1000L);
                // The userId header carries the account name, while the accountId query parameter
                // carries the user index code.
                String userId = TokenManager.getInstance().getAccountName();
                String accountId = TokenManager.getInstance().getUserIndexCode();
                String token = TokenManager.getInstance().getToken();
                // The client is requested for the caller's baseUrl on every call. lastId is passed
                // through for paging, with the page size fixed at 10 and the key left empty.
                ServiceClientFactory.getInstance().create(NetApi.class,baseUrl)
                        .search(token, userId,accountId,dealStatus, beginTime, endTime,lastId,10,"",personType)
                        .compose(RxSchedulers.compose())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                AppLog.debug("onSubscribe: ");
                            }
                            @Override
                            public void onNext(Object o) {
                                // The cast relies on search declaring
                                // BaseResponse<List<SearchMessageResponse>> as its element type.
                                handleResponse((BaseResponse<List<SearchMessageResponse>>) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                AppLog.debug(" onError " + e.toString());
                                // Errors map to three messages: refused connections, timeouts, and
                                // everything else, including non-network errors thrown while
                                // handling the reply.
                                if (e instanceof ConnectException) {
                                    getView().showError("连接网络或服务器异常！");
                                } else if (e instanceof SocketTimeoutException) {
                                    getView().showError("连接网络或服务器异常超时！");
                                } else {
                                    getView().showError("其他错误，请检查服务器和网络！");
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                            // The code is compared as the string "0". Any other code shows the
                            // server's msg instead of the data.
                            public void handleResponse(BaseResponse<List<SearchMessageResponse>> response){
                                AppLog.debug("code: " + response.getCode());
                                if(!response.getCode().equals("0")){
                                    getView().showError(response.getMsg());
                                }else{
                                    getView().showMessages(response.getData());
                                }
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Left empty because the emitter never emits; nothing ever reaches this
                    // consumer.
                    @Override
                    public void accept(String s) throws Exception {

                    }
                })
                .isDisposed();
    }


}
