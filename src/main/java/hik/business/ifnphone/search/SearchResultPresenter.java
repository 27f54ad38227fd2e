/*
 * Fetches one page of search records and routes the outcome to the search screen's view.
 * searchRecords starts the work on an IO thread through a Maybe. requestRecords builds a 29-day
 * time window ending now, reads the token, account name and user index code from TokenManager, and
 * calls the search endpoint created for the given base URL. Its observer turns a "0" code with
 * data into showResults and every other outcome into showError with a message.
 */
package hik.business.ifnphone.search;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.menu.net.NetApi;
import hik.business.ifnphone.menu.net.RxSchedulers;
import hik.common.isms.corewrapper.network.ServiceClientFactory;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.Observable;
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

/**
 * 搜索结果Presenter
 *
 */

public class SearchResultPresenter extends MvpBasePresenter<SearchResultContract.View> implements SearchResultContract.Presenter {

    /**
     * 查询结果Presenter
     *
     * @param context        上下文实例
     */
    public SearchResultPresenter(Context context) {
        super(context);
    }

    /**
     * 请求列表
     */
    public void searchRecords(String keyword, int dealStatus, int personType, int lastId, String baseUrl) {
        // Results reach the view through the observer inside requestRecords; exceptions thrown
        // while setting up the request arrive at the second consumer and are only logged.
        Maybe.create(emitter -> requestRecords(baseUrl, dealStatus, lastId, keyword, personType, emitter)).subscribeOn(Schedulers.io())//请求事件在子线程上执行
                .observeOn(AndroidSchedulers.mainThread())//事件回调在主线程上执行
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object s) throws Exception {
                        handleResult((String) s);
                    }

                    public void handleResult(String result) throws Exception {
                    }
                }, throwable -> AppLog.debug("SearchResultActivity:onError:" + throwable.toString())).isDisposed();
    }

    /**
     * 请求搜索记录
     *
     * @param baseUrl    地址
     * @param dealStatus 处理状态
     * @param lastId     上个id
     * @param keyword    关键字
     * @param personType 人员类型
     */
    private void requestRecords(String baseUrl, int dealStatus, int lastId, String keyword, int personType, MaybeEmitter e) throws Exception{
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String endTime = simpleDateFormat.format(curDate);
        // The window reaches 29 days back from now: 1000L*60*60*24*29 = 2,505,600,000 ms, computed
        // as a long because it exceeds the int maximum of 2,147,483,647.
        Date startDate = new Date(curDate.getTime() - 1000L * 60 * 60 * 24 * 29);
        String startTime = simpleDateFormat.format(startDate.getTime());
        String userIndexCode = TokenManager.getInstance().getUserIndexCode();
        String appId = TokenManager.getInstance().getAccountName();
        String token = TokenManager.getInstance().getToken();
        // A NetApi client is created on each call for the given baseUrl.
        NetApi netApi5 = ServiceClientFactory.getInstance().create(NetApi.class, baseUrl);
        // The page size is fixed at 10, matching the activity's ListHelper; the activity passes
        // lastId 0 for a fresh search or refresh and the last item's id when loading more.
        Observable<BaseResponse<List<SearchMessageResponse>>> searchRepos = netApi5.search(token, appId, userIndexCode, dealStatus, startTime, endTime, lastId, 10, keyword, personType);
        searchRepos.compose(RxSchedulers.compose())
                .subscribe(new Observer<BaseResponse<List<SearchMessageResponse>>>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                               }

                               @Override
                               public void onNext(BaseResponse<List<SearchMessageResponse>> response) {
                                   AppLog.debug("code: " + response.getCode() + keyword);
                                   // A non-"0" code reports an error and returns, so showResults
                                   // does not run even when data is present.
                                   if (!response.getCode().equals("0")) {
                                       getView().showError(response.getMsg());
                                       return;
                                   }
                                   // A success code with null data is reported through showError,
                                   // so the view marks its paging as failed instead of showing an
                                   // empty result.
                                   if (response.getData() != null) {
                                       getView().showResults(response.getData());
                                   } else {
                                       getView().showError("请求数据为空！");
                                 }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                                   AppLog.debug(" onError " + e.toString());
                                   // Connection failures and timeouts each get their own message;
                                   // every other throwable gets a generic one.
                                   if (e instanceof ConnectException) {
                                       getView().showError("连接网络或服务器异常！");
                                   } else if (e instanceof SocketTimeoutException) {
                                       getView().showError("连接网络或服务器超时！");
                                   } else {
                                       getView().showError("其他错误，请检查服务器和网络！！");
                                   }
                               }

                               @Override
                               public void onComplete() {
                               }
                           }
                );
    }
}
