/*
 * Loads a person's trail for the whole day of a push message's capture time and hands the result
 * to the view. The request is built on an IO thread: the day is cut from the capture time into
 * start and end timestamps, and the token and account name come from TokenManager. The request
 * itself runs through RxSchedulers.compose(). Its outcome reaches the view as showMovingLine or
 * showError.
 */
package hik.business.ifnphone.movingLine;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.MovingLineResponse;
import hik.business.ifnphone.bean.PushMessageDetailResponse;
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

public class MovingLinePresenter extends MvpBasePresenter<MovingLineContract.View> implements MovingLineContract.Presenter {

    public MovingLinePresenter(Context context) {
        super(context);
    }


    /**
     * Exceptions thrown while building the request, such as a capture time that fails to parse, go
     * only to the logging error handler here, so the view gets neither callback.
     */
    public void loadMovingLine(String baseURL,PushMessageDetailResponse pushDetail) {
        Maybe.create((MaybeOnSubscribe<String>) emitter -> fetchMovingLine(pushDetail,baseURL,emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        handleResult(result);
                    }
                    public void handleResult(String result) throws Exception {

                    }
                }, throwable -> AppLog.debug("MovingLineActivity:onError:" + throwable.toString())).isDisposed();
    }

    private void fetchMovingLine(PushMessageDetailResponse pushDetail,String baseUrl,MaybeEmitter emitter) throws Exception {
        // The pattern ends in a space, so the capture time must start with a date and a space;
        // parse(String) stops after the pattern and ignores any time of day that follows.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
        Date date = format.parse(pushDetail.getCaptureTime());
        // Formatting the parsed date gives the day plus the trailing space, so appending a clock
        // time yields a complete timestamp: the window runs from 00:00:00 to 23:59:59 of the
        // capture day.
        String endTime =format.format(date)+"23:59:59";
        String startTime =format.format(date)+"00:00:00";
        String username= TokenManager.getInstance().getAccountName();
        String token= TokenManager.getInstance().getToken();
        // The arguments go in the order that listMovingLine declares: end time before person and
        // region, and start time last.
        ServiceClientFactory.getInstance().create(NetApi.class, baseUrl).listMovingLine(token,username,endTime,pushDetail.getPersonId(),
                pushDetail.getRegionId(),startTime)
                .compose(RxSchedulers.compose())
                .subscribe(new Observer<BaseResponse<MovingLineResponse>>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug("MovingLineActivity:onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse<MovingLineResponse> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLog.debug("code:" +e.toString());
                        // Each failure becomes one of three messages: connection failure, timeout,
                        // or any other error.
                        if (e instanceof ConnectException) {
                            getView().showError("连接网络或服务器异常！");
                        } else if (e instanceof SocketTimeoutException) {
                            getView().showError("连接网络或服务器超时！");
                        } else {
                            getView().showError("其他错误，请检查服务器和网络！");
                        }
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug("MovingLineActivity:onComplete");
                    }

                    public void handleResponse(BaseResponse<MovingLineResponse> response) {
                        // The server signals success with the code string "0"; any other code
                        // shows the server's own message.
                        if (!response.getCode().equals("0")) {
                            getView().showError(response.getMsg());
                        } else {
                            AppLog.debug("code:" + response.getCode());
                            // The data may be null, in which case updateView fills only the header
                            // and skips the rating and the list.
                            getView().showMovingLine(response.getData());
                        }
                    }
                });

    }

}
