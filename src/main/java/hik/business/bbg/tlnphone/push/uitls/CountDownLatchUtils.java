/*
 * Blocks the calling thread until a callback's data is ready or a timeout passes, then calls the
 * callback's doCountinue.
 */
package hik.business.bbg.tlnphone.push.uitls;

import android.text.TextUtils;

import hik.business.bbg.tlnphone.push.callback.AwiatCallBack;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 计时锁
 **/

public class CountDownLatchUtils {

  private static final String TAG = "CountDownLatchUtils";


  /**
   * 计时方法
   *
   * @param second 设置超时时间
   * @param callBack 回调
   */
  public static void awiat(int second, AwiatCallBack callBack) {
    CountDownLatch countDownLatch = new CountDownLatch(1);
    // The callback gets the latch so its producer can count it down; a non-empty return means data
    // is already there and no wait happens.
    String data = callBack.getAwiatData(countDownLatch);
    Logger.d(TAG, "当前线程 : " + Thread.currentThread().getName());
    try {
      if (!TextUtils.isEmpty(data)) {
        callBack.doCountinue();
        Logger.d(TAG, "awiat() int second : " + second + " data : " + data);
      } else {
        // The boolean result is ignored, so a timeout continues the same way as a release. For
        // example, second = 5 waits up to 5 seconds.
        countDownLatch.await(second, TimeUnit.SECONDS);
        callBack.doCountinue();
      }
    } catch (Throwable e) {
      Logger.e(TAG, "awiat() second : " + second + " exception : " + e.getMessage());
      callBack.doCountinue();
    }
  }
}
