package hik.business.bbg.hipublic.base.mvp.presenter;

import hik.business.bbg.hipublic.base.mvp.view.MvpView;

/**
 * A presenter that a view attaches to while it is shown.
 */
public interface Presenter<V extends MvpView> {

    void onAttach(V view);

    void onDetach();
}
