/*
 * Activity base that builds its presenter by reflection from the second type argument and attaches
 * itself as the view. The presenter is created and attached before super.onCreate. That way
 * initViews and initData, which CustomBaseActivity.onCreate calls, can already use it. onDestroy
 * detaches the presenter and calls hideWait before the superclass teardown.
 */
package hik.common.ebg.custom.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

public abstract class CustomMvpActivity<V extends MvpView, P extends Presenter<V>> extends CustomBaseActivity implements MvpView {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        presenter = createPresenter();

        if (null != this.presenter) {
            // The cast is unchecked: the subclass must itself implement V, or presenter calls to
            // V's methods fail with ClassCastException.
            this.presenter.attachView((V) this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            presenter.detachView();
        }
        // Called on every destroy, after the presenter has been detached.
        hideWait();
        super.onDestroy();
    }

    private P createPresenter(){
        try {
            // Index 1 is P. The runtime class must extend CustomMvpActivity directly with concrete
            // type arguments, and P needs a public constructor taking a Context.
            Class<P> pClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            Constructor<P> constructor = pClass.getConstructor(Context.class);
            return constructor.newInstance(getPresenterContext());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // On any of the caught reflection failures the stack trace is printed and presenter stays
        // null; onCreate and onDestroy both check for that.
        return null;
    }

    @Override
    public void hideWait() {
        super.hideWait();
    }

    /**
     * Overridable, so subclasses can give the presenter a different context; the default is this
     * activity.
     */
    public Context getPresenterContext(){
        return this;
    }

}
