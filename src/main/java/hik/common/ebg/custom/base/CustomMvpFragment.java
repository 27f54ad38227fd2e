/*
 * Fragment counterpart of CustomMvpActivity. onCreate builds a presenter of type P by reflection,
 * attaches the fragment as its view, and only then calls super.onCreate. onDestroy detaches the
 * presenter and calls hideWait before the superclass teardown.
 */
package hik.common.ebg.custom.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

public abstract class CustomMvpFragment<V extends MvpView, P extends Presenter<V>> extends CustomFragment implements MvpView {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        this.presenter = createPresenter();

        if (null != this.presenter) {
            // Unchecked cast: the subclass must implement V itself.
            this.presenter.attachView((V) this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (null != this.presenter) {
            this.presenter.detachView();
        }
        hideWait();
        super.onDestroy();

    }

    private P createPresenter() {
        try {
            // As in the activity, the runtime class must extend CustomMvpFragment directly with
            // concrete type arguments.
            Class<P> pClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            Constructor<P> constructor = pClass.getConstructor(Context.class);
            // The fragment is already attached when onCreate runs, so getContext returns the host
            // context here; P needs a public constructor taking a Context.
            return constructor.newInstance(getContext());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reflection failures print the trace and leave presenter null, which both lifecycle
        // methods tolerate.
        return null;
    }

    @Override
    public void hideWait() {
        super.hideWait();
    }

}
