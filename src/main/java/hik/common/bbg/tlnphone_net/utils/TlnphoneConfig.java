/*
 * Process-wide switches, both off by default; Logger reads isAllowLogcat on every call, so a
 * change takes effect at once.
 */
package hik.common.bbg.tlnphone_net.utils;

public class TlnphoneConfig {

    //是否打印logcat日志
    public static boolean isAllowLogcat  = false;

    //是否隐藏待办消息的详情
    public static boolean isHideTodoMsgDetails  = false;
}
