/*
 * Static debounce whose lastTime is shared by every caller. Example with 500 ms: calls at 1000,
 * 1300 and 1600 give false, true and false, because only unthrottled calls move lastTime.
 */
package hik.business.bbg.appportal.util;

/**
 * 防快速点摸工具类
 *
 */
public class ClickThrottle {
  private static long lastTime = 0;

  /**
   * 用于判断是否快速执行操作 在本次调用之前调用时间间隔，单位毫秒
   *
   * @param intervalMs 调用该方法的时间间隔, 单位: ms
   * @return true:是快速的操作;否则,不是
   */
  public static boolean isThrottled(long intervalMs) {
    if (intervalMs <= 0) {
      return false;
    }
    boolean isThrottled = false;
    long now = System.currentTimeMillis();
    long deltaTime = now - lastTime;
    // A negative delta, from a clock moved back, is not throttled and resets the timestamp.
    if (0 <= deltaTime && deltaTime <= intervalMs) {
      isThrottled = true;
    } else {
      lastTime = now;
    }
    return isThrottled;
  }
}
