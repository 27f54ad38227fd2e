package hik.common.bbg.tlnphone_net.rxjava;

import hik.common.bbg.tlnphone_net.domain.HiNewSystem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the message center's calls off the main thread and answers on it.
 */
public class RxjavaUtils {

    private static final String SUCCESS = "0";

    /**
     * Runs the work on the IO scheduler; its result, failure and completion come on the main
     * thread, and onComplete follows a failure too.
     */
    public static void doAsycn(final NormalWarpSubscrible subscrible) {
        Observable.create(subscrible::doNetWork)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscrible::onSuccess, throwable -> {
                    subscrible.onFail(String.valueOf(throwable.getMessage()));
                    subscrible.onComplete();
                }, subscrible::onComplete);
    }

    /**
     * Subscribes on the main thread.
     */
    public static void doMain(Observable observable) {
        observable.subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Makes the call and answers on the main thread while the screen lives: an envelope whose
     * code is not "0" is a failure with its message.
     */
    public static <T> void doSycnLifecyclerRetrofit(Observable<T> observable, CompositeDisposable life,
                                                     final WarpSubscrible<T> subscrible) {
        life.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (t instanceof HiNewSystem && !SUCCESS.equals(((HiNewSystem) t).getCode())) {
                        subscrible.onFail(((HiNewSystem) t).getMsg());
                    } else {
                        subscrible.onSuccess(t);
                    }
                }, throwable -> subscrible.onFail(String.valueOf(throwable.getMessage()))));
    }
}
