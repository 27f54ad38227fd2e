package hik.business.bbg.appportal.test;

import hik.business.bbg.appportal.util.LogUtils;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread, delivers its results on the main thread, and logs them
 * while debugging is on (TestConfig.autoLogin).
 */
public final class DebugTransformers {

    private DebugTransformers() {
    }

    public static <T> ObservableTransformer<T, T> debugTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnNext(item -> {
                    if (TestConfig.autoLogin) {
                        LogUtils.debug("response " + item);
                    }
                })
                .doOnError(error -> LogUtils.debug("request failed " + error))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
