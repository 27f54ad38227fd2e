package hik.common.bbg.tlnphone_net.rxjava;

import io.reactivex.ObservableEmitter;

/**
 * A piece of background work for {@link RxjavaUtils#doAsycn}: doNetWork runs on an IO thread and
 * emits its results; onSuccess, onFail and onComplete run on the main thread.
 */
public class NormalWarpSubscrible {

    /**
     * The background work; what it emits reaches onSuccess.
     */
    protected void doNetWork(ObservableEmitter e) {
    }

    public void onSuccess(Object object) {
    }

    public void onFail(String error) {
    }

    /**
     * Runs last, after success and after failure alike.
     */
    public void onComplete() {
    }
}
