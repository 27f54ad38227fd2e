package hik.common.bbg.tlnphone_net.rxjava;

import io.reactivex.ObservableEmitter;

/**
 * Work done in the background (doNetWork, which emits its result), answered on the main thread;
 * onComplete follows a success and a failure alike.
 */
public class NormalWarpSubscrible {

    protected void doNetWork(ObservableEmitter e) {
        e.onComplete();
    }

    public void onSuccess(Object o) {
    }

    public void onFail(String message) {
    }

    public void onComplete() {
    }
}
