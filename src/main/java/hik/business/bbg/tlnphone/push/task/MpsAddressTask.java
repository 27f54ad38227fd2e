/*
 * Looks up the MPS web-socket URL through ServiceAddressManager and caches it per core address of
 * the logged-in account. doTask answers from the cache when it can; otherwise it subscribes to the
 * lookup. On success or error it clears doTask and releases the waiting latch. againTask either
 * releases a waiter at once or starts a lookup.
 */
package hik.business.bbg.tlnphone.push.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取mps推送地址
 */
public class MpsAddressTask extends BaseTask<String> {

  /**
   * 日志标识
   */
  private static final String TAG = "MpsAddressTask";

  /**
   * Keyed by core address, so switching server triggers a fresh lookup while the same server
   * reuses the stored URL.
   */
  private Map<String, String> mpsMap = new HashMap<>();

  @SuppressLint("CheckResult")
  @Override
  protected void doTask() {

    String coreAddress = HiCoreServerClient.getInstance().getAccountInfo().getCoreAddress();

    // Cache hit: the result is set synchronously and the latch is released without any request.
    if (!TextUtils.isEmpty(mpsMap.get(coreAddress))) {
      doTask = false;
      doTaskResponse = mpsMap.get(coreAddress);
      releaseWaitThread();
      return;
    }

    Observable<String> observerble = ServiceAddressManager.getInstance().getMpsWebSocketUrl().toObservable();
    observerble.subscribe(new Consumer<String>() {
      @Override
      public void accept(String response) {
        doTask = false;
        doTaskResponse = response;
        // The address is read again when the reply arrives, so the entry is filed under the
        // address current at that moment.
        String coreAddress = HiCoreServerClient.getInstance().getAccountInfo().getCoreAddress();
        mpsMap.put(coreAddress, doTaskResponse);
        releaseWaitThread();
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        // On error doTaskResponse keeps its previous value, so the waiter is released with that
        // value or null.
        doTask = false;
        releaseWaitThread();
        Logger.e(TAG, "查询MPS服务地址失败 : " + throwable.getMessage());
      }
    });

  }

  @Override
  public void againTask() {
    // The waiter is released only when a result is held; a new lookup starts only if none is
    // running and the result is empty.
    if (doTaskResponse != null && countDownLatch != null) {
      countDownLatch.countDown();
    } else {
      if (TextUtils.isEmpty(doTaskResponse) && !doTask) {
        doTaskWork();
      }
    }
  }
}
