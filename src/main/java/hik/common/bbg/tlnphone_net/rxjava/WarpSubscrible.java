package hik.common.bbg.tlnphone_net.rxjava;

/**
 * The answer of one call, on the main thread: the body, or why the call failed.
 */
public abstract class WarpSubscrible<T> {
    public abstract void onSuccess(T t);

    public abstract void onFail(String message);
}
