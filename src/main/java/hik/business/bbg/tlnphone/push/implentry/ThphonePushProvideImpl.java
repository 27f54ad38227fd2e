package hik.business.bbg.tlnphone.push.implentry;

import hik.business.bbg.tlnphone.push.constant.TlnphonePushConstant;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.business.bbg.tlnphone.push.uitls.SpUtils;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;

/**
 * The push switch as other modules reach it: kept in "push_status"; switching it while signed in
 * opens or closes the channel.
 */
public class ThphonePushProvideImpl implements IThphonePushProvide {

    @Override
    public boolean getPushStatus() {
        return SpUtils.getBoolean(TlnphonePushConstant.TNLPHONE_PUSH_STATUS, false);
    }

    @Override
    public void openPush(boolean open) {
        SpUtils.putBoolean(TlnphonePushConstant.TNLPHONE_PUSH_STATUS, open);
        HiBASDDPushManager manager = HiBASDDPushManager.getInstance();
        if (!manager.isLoginStatus()) {
            return;
        }
        if (open) {
            manager.open();
        } else {
            manager.close();
        }
    }
}
