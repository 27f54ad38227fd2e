/*
 * Classifies the device's connection as internet or intranet by probing a public host over HTTP.
 * doTask logs the local network type, marks the result as PING, then runs the request
 * asynchronously; a successful response leads to INTERNET and any failure to INTRANET, both
 * through setStatus, which clears the running flag, stores the result and releases waiting
 * threads. againTask either counts down the latch once a final result exists or reruns the task.
 */
package hik.business.bbg.tlnphone.push.task;

import hik.business.bbg.hipublic.utils.NetworkUtils;
import hik.business.bbg.tlnphone.push.domain.NetWorkStatus;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.common.bbg.tlnphone_net.okhttp.OkHttpConfig;
import hik.common.bbg.tlnphone_net.rxjava.NormalWarpSubscrible;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkTask extends BaseTask<Integer> {

  /**
   * 日志标识
   */
  private static final String TAG = "NetWorkTask";

  /**
   * Each timeout is set to 3 so an unreachable host fails quickly and lands in onFail.
   */
  private OkHttpClient okHttpClient = new OkHttpConfig.Builder().setConnectTimeOut(3).
      setReadTimeOut(3).setWriteTimeOut(3).build().
      create();

  @Override
  protected void doTask() {
    // The type code is only logged: 0 is mobile, 1 is Wi-Fi, anything else means no network, yet
    // the probe runs in every case.
    int status = NetworkUtils
        .getNetworkType(
            HiFrameworkApplication.getInstance());
    if (status == 0) {
      Logger.d(TAG, "移动网络环境");
    } else if (status == 1) {
      Logger.d(TAG, "WIFI环境");
    } else {
      Logger.d(TAG, "没有网络环境");
    }

    // PING marks a probe in flight; againTask treats it as not final.
    doTaskResponse = NetWorkStatus.PING;

    RxjavaUtils.doAsycn(new NormalWarpSubscrible() {

      @Override
      protected void doNetWork(ObservableEmitter emitter) {
        try {
          String google = "http://www.google.com";
          String umeng = "http://push.umeng.com";
          Request request = new Request.Builder()
              .url(HiBASDDPushManager.IS_DOMESTIC ? umeng : google).build();
          Response response = okHttpClient.newCall(request).execute();
          response.close();
          // A non-2xx status calls onFail directly, so the emitter gets no item and onSuccess is
          // not reached.
          if (response.isSuccessful()) {
            Logger.d(TAG, "OKHttp判断umeng外网成功");
            emitter.onNext("");
          } else {
            onFail("OKHttp判断外网失败");
          }
        } catch (IOException e) {
          // Timeouts and unreachable hosts surface here and are reported as intranet.
          onFail(e.getMessage());
        }
      }

      @Override
      public void onSuccess(Object response) {
        setStatus(NetWorkStatus.INTERNET);
        Logger.d(TAG, "网络状态 : " + "---------外网");
      }

      @Override
      public void onFail(String reason) {
        setStatus(NetWorkStatus.INTRANET);
        Logger.e(TAG, "网络状态 : " + "---------内网" + " , 获取网络状态失败原因 : " + reason);
      }
    });

  }

  private void setStatus(Integer response) {
    doTask = false;
    doTaskResponse = response;
    releaseWaitThread();
  }

  @Override
  public void againTask() {
    // With INTRANET stored and a latch present, the latch is counted down; with PING, or with
    // INTRANET and no run active, the probe starts again, while INTERNET stops further retries.
    if (doTaskResponse.intValue() != NetWorkStatus.CONSTANT && doTaskResponse != NetWorkStatus.PING
        && countDownLatch != null) {
      countDownLatch.countDown();
    } else {
      if (doTaskResponse.intValue() != NetWorkStatus.INTERNET && !doTask) {
        doTaskWork();
      }
    }
  }
}
