/*
 * Fetches one page of capture records for a person on a single capture day and hands them to the
 * view. loadRecords wraps the work in a Maybe that runs on the io scheduler: it derives the day's
 * begin and end times and the paging cursor, reads the account name and token from TokenManager,
 * and calls listCaptureRecord with a page size of 5. The inner observer, scheduled by
 * RxSchedulers.compose, sends data to showRecords and sends failures or a null list to showError.
 * The outer Maybe never emits, so its consumer does nothing; only its error branch logs, for
 * example when captureTime does not parse.
 */
package hik.business.ifnphone.CaptureRecord;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.ListCaptureRecordResponse;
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

/**
 * Presenter for the capture record screen; all results reach the screen through getView().
 */
public class CaptrueRecodePresenter extends MvpBasePresenter<CaptrueRecodeContract.View> implements CaptrueRecodeContract.Presenter {

    public CaptrueRecodePresenter(Context context) {
        super(context);
    }

    /**
     * time is the paging cursor ("" for a first page), captureTime carries the day to query, and
     * captureId and personId select the records.
     */
    public void loadRecords(String baseUrl ,String time,String captureTime,String captureId,String personId) {
        // the request is started on the io thread; results reach the view through the observer
        Maybe<String> maybe = Maybe.create(new MaybeOnSubscribe<String>() {
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {

                // Only the date part is parsed and formatted, so every record request is limited
                // to the single day in captureTime, from 00:00:00 to 23:59:59.
                SimpleDateFormat formater =   new SimpleDateFormat("yyyy-MM-dd ");
                Date d= null;
                d=formater.parse(captureTime);
                String endTime   =formater.format(d)+"23:59:59";
                String beginTime =formater.format(d)+"00:00:00";
                // The activity passes the literal "" for a first page, which yields an empty
                // lastTime; otherwise the day prefix is joined to the given time.
                String lastTime = time != "" ? formater.format(d) + time : "";
                String userid=TokenManager.getInstance().getAccountName();
                String token=TokenManager.getInstance().getToken();
                // A NetApi client is created for each call, so a baseUrl resolved after the screen
                // opened is used by the next request.
                NetApi netApi = ServiceClientFactory.getInstance()
                        .create(NetApi.class, baseUrl);
                // The page size of 5 matches the size the activity gives ListHelper.
                netApi.listCaptureRecord(token,userid,captureId , endTime,lastTime, 5,personId ,beginTime)
                        .compose(RxSchedulers.compose()).subscribe(new Observer<BaseResponse<List<ListCaptureRecordResponse>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug(":onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse<List<ListCaptureRecordResponse>> t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLog.debug("CaptureRecordActivity:"+e.toString());
                        // Each failure type is mapped to a fixed message; because the message is
                        // non-empty, the activity shows a toast and marks the page load as failed.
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
                        AppLog.debug("CaptureRecordActivity:"+"onComplete");

                    }

                    // A non-"0" code shows the server message but does not stop processing, so a
                    // response carrying data still reaches showRecords after the error.
                    protected void handleResponse(BaseResponse<List<ListCaptureRecordResponse>> response) {
                        AppLog.debug("CaptureRecordActivity:"+response.getCode());
                        AppLog.debug("CaptureRecordActivity:"+response.getData());
                        if (!response.getCode().equals("0")) {
                            getView().showError(response.getMsg());
                        }
                        List<ListCaptureRecordResponse> records = response.getData();
                        if (records != null) {
                            getView().showRecords(records);
                        } else {
                            // An empty message makes the activity show only the error layout when
                            // the list is empty, with no toast and no loadFailed call.
                            getView().showError("");
                        }
                    }
                });

            }

        });
        // The request is started inside the Maybe's subscribe body, so subscribing here is what
        // sends it.
        maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            public void accept(String token) throws Exception {
                onResult(token);
            }

            protected void onResult(String token) throws Exception {



            }
        }, throwable -> AppLog.debug("CaptureRecordActivity:onError:" + throwable.toString())).isDisposed();
    }


}
