package hik.business.bbg.hipublic.base.mvp.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

/**
 * An activity driven by a presenter: the presenter (the class of the second type argument, built
 * with its (Context) constructor) is attached before the subclass's onCreate body runs and
 * detached when the activity is destroyed.
 */
public abstract class MvpBaseActivity<V extends MvpView, P extends MvpBasePresenter<V>> extends BaseActivity {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.onAttach((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == MvpBaseActivity.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[1];
                try {
                    return (P) ((Class<?>) argument).getConstructor(Context.class).newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no presenter for " + getClass().getName(), e);
                }
            }
        }
        throw new IllegalStateException("no presenter type for " + getClass().getName());
    }
}
