/*
 * Supplies a SingleTransformer that moves subscription work onto the RxJava io scheduler and
 * delivers results on the Android main thread, for use with Single.compose.
 */
package hik.business.bbg.publicbiz.util.rx;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @describel: 用于单个请求
 */
public class RxSchedulers2 {
  /**
   * Raw Single and SingleSource types let one helper serve every element type; the generic
   * transformer below relies on an unchecked conversion back.
   */
  private static SingleSource subscribeOnIoObserveMain(Single observable){
    return observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public static <STREAM> SingleTransformer<STREAM, STREAM> applySchedulers() {
    return observable -> subscribeOnIoObserveMain(observable);
  }
}
