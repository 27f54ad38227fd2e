/*
 * MVP presenter base that collects Rx subscriptions in one CompositeDisposable and disposes them
 * all when the view detaches.
 */
package hik.business.bbg.publicbiz.mvp;

import android.content.Context;

import androidx.annotation.Keep;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.hipublic.base.mvp.view.MvpView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @description: 具备RX的功能
 */
public class RxPresenter<V extends MvpView> extends MvpBasePresenter<V> {

  /**
   * Subclasses add their subscriptions here; it is created once in the constructor and never
   * replaced.
   */
  protected CompositeDisposable disposables;

  @Keep
  public RxPresenter(Context context) {
    super(context);
    disposables = new CompositeDisposable();
  }

  @Override public void onDetach() {
    super.onDetach();
    // After dispose, any later add is disposed at once, so a detached presenter cannot start new
    // tracked work.
    disposables.dispose();
  }
}
