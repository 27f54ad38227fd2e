package hik.common.bbg.tlnphone_net.rxjava;

import hik.common.bbg.tlnphone_net.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread hops for the tlnphone modules.
 */
public class RxjavaUtils {

    /**
     * Runs the work on an IO thread and its callbacks on the main thread; onComplete follows a
     * failure too.
     */
    public static void doAsycn(final NormalWarpSubscrible subscrible) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                subscrible.doNetWork(emitter);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        subscrible.onSuccess(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        subscrible.onFail(throwable.getMessage());
                        subscrible.onComplete();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        subscrible.onComplete();
                    }
                });
    }

    /**
     * Runs the observable's work on the main thread; its errors are dropped.
     */
    public static void doMain(Observable observable) {
        observable.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.e("RxjavaUtils", String.valueOf(throwable.getMessage()));
            }
        });
    }
}
