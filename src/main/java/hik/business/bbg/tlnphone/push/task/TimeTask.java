/*
 * Schedules a ConnectGuard run on TlnphonePushExecutors through a main-looper Handler, five
 * minutes after doTask. releaseWaitThread cancels the pending message and drops the handler
 * instead of counting down a latch. againTask does nothing.
 */
package hik.business.bbg.tlnphone.push.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hik.business.bbg.tlnphone.push.executor.TlnphonePushExecutors;
import hik.business.bbg.tlnphone.push.guard.ConnectGuard;

public class TimeTask extends BaseTask {

  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      TlnphonePushExecutors.getInstance().execute(new ConnectGuard());
    }
  };

  @Override
  protected void doTask() {
    // 5 * 60 * 1000 = 300000 ms, which is five minutes.
    handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
  }

  @Override
  public void releaseWaitThread() {
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }

  @Override
  public void againTask() {

  }
}
