/*
 * Presenter base that keeps its view behind a WeakReference. When no view is attached, or the view
 * has been collected, it hands out a dynamic proxy of the view interface instead. Calls on that
 * proxy do nothing and return null, which lets presenter code call the view after detachView
 * without its own null checks.
 */
package hik.common.ebg.custom.base;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

public class BasePresenter<V extends MvpView> implements Presenter<V> {

    /**
     * Weak, so this reference alone does not keep the view from being garbage collected.
     */
    private WeakReference<V> viewRef;

    protected Context context;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public V getView() {
        if (viewRef == null|| viewRef.get() == null) {
            // A new proxy is built on every such call, as none is cached.
            V view = createViewProxy();
            return view;
        }
        return viewRef.get();
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


    public V createViewProxy() {
        // Reads V from the direct superclass's type argument. The runtime class must extend
        // BasePresenter<SomeView> directly with a concrete interface, or the casts to
        // ParameterizedType or Class fail.
        Class<V> vClass = (Class<V>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        V vProxy = (V) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{vClass},
                (proxy, method, args) -> proxyInvoke(proxy, method, args));
        return vProxy;
    }


    /**
     * Every proxy call lands here and yields null, so calls to void view methods have no effect.
     */
    private static Object proxyInvoke(Object proxyInstance, Method method, Object[] args) throws Throwable {
        Object returnVal = null;
        return returnVal;
    }
}
