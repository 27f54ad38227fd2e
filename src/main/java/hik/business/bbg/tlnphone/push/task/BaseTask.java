/*
 * Base for a one-shot task whose result a caller can wait for on a CountDownLatch. doTaskWork
 * marks the task running and starts doTask. getDoTaskResponse hands over a latch, lets the
 * subclass decide in againTask whether to release it or start work, and returns the current
 * result, which may still be unset. Subclasses set doTaskResponse, clear doTask and call
 * releaseWaitThread when done.
 */
package hik.business.bbg.tlnphone.push.task;

import java.util.concurrent.CountDownLatch;

public abstract class BaseTask<T> {

  protected volatile CountDownLatch countDownLatch;

  protected volatile boolean doTask = false;

  protected volatile T doTaskResponse;

  public void doTaskWork() {
    doTask = true;
    doTask();
  }

  public T getDoTaskResponse(CountDownLatch... latchs) {
    if (latchs != null && latchs.length == 1) {
      countDownLatch = latchs[0];
    } else {
      releaseWaitThread();
    }
    againTask();
    return doTaskResponse;
  }

  protected abstract void doTask();

  public abstract void againTask();


  public void releaseWaitThread() {
    if (null != countDownLatch) {
      countDownLatch.countDown();
    }
    // Dropping the latch means a later release counts nothing down until getDoTaskResponse stores
    // a new one.
    countDownLatch = null;
  }

  public void setDoTaskResponse(T doTaskResponse) {
    this.doTaskResponse = doTaskResponse;
  }

}
