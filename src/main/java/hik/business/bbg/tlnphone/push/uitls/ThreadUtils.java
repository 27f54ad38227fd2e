package hik.business.bbg.tlnphone.push.uitls;

import hik.business.bbg.tlnphone.push.constant.TlnphonePushConstant;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.common.bbg.tlnphone_net.utils.Logger;

/**
 * Reconnects of the push channel.
 */
public class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    /**
     * Closes the channel and opens it again after DELAY_AGAIN_CONNECT seconds, while the user is
     * signed in (a later call replaces a pending one).
     */
    public static void againConnect() {
        HiBASDDPushManager manager = HiBASDDPushManager.getInstance();
        if (!manager.isLoginStatus()) {
            return;
        }
        Logger.d(TAG, "重新连接 " + TlnphonePushConstant.DELAY_AGAIN_CONNECT + "s");
        manager.close();
        manager.getHandler().removeCallbacksAndMessages(null);
        manager.getHandler().sendEmptyMessageDelayed(0, TlnphonePushConstant.DELAY_AGAIN_CONNECT * 1000L);
    }

    /**
     * Drops pending reconnects (at logout).
     */
    public static void releaseMemory() {
        HiBASDDPushManager.getInstance().getHandler().removeCallbacksAndMessages(null);
    }
}
