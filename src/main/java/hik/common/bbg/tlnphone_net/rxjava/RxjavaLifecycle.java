package hik.common.bbg.tlnphone_net.rxjava;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The calls a presenter has running, dropped together when its screen goes.
 */
public class RxjavaLifecycle {

    private CompositeDisposable disposables = new CompositeDisposable();

    public CompositeDisposable bindLife() {
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    public void destroy() {
        disposables.dispose();
    }
}
