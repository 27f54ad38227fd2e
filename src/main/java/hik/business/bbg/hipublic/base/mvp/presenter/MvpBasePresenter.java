/*
 * Base presenter that keeps the view handed to onAttach until onDetach clears it. getView returns
 * null before attaching and after detaching, so view work should check isViewAttached first.
 */
package hik.business.bbg.hipublic.base.mvp.presenter;

import android.content.Context;

import hik.business.bbg.hipublic.base.mvp.view.MvpView;

/**
 * Presenter holding its context and, while attached, its view.
 */
public class MvpBasePresenter<V extends MvpView> implements Presenter<V> {

    protected Context context;
    private V view;

    public MvpBasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(V view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
