/*
 * Opens and closes a connection through the shared HiMessagePushManager singleton, using a
 * prepared HiPushAttribute. init records in HiBASDDPushManager whether the requested type is the
 * vendor push type for the region. openConnect then installs the attribute and an open/close
 * callback on the singleton before calling open. When the connection opens, the callback
 * recomputes that status from the type actually used, which may differ from the one requested.
 */
package hik.business.bbg.tlnphone.push.connect.websocket;

import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

public class TlnphonePushWebSocket implements ITlnphonePush {

    private static final String TAG = "TlnphonePushWebSocket";

    @Override
    public void init(final HiPushAttribute hiPushAttribute) {
        Logger.d(TAG, "连接参数信息 : "
                + " deviceToken " + hiPushAttribute.getDeviceToken()
                + " 连接方式 : " + hiPushAttribute.getPushType()
                + " Appkey : " + hiPushAttribute.getAppKey()
                + " PushUrl : " + hiPushAttribute.getPushUrl());
        // Example: with IS_DOMESTIC true, a type of UMENG gives true and WEBSOCKET or FCM gives
        // false. With IS_DOMESTIC false, only FCM gives true.
        HiBASDDPushManager.getInstance().setConnectStatus(hiPushAttribute.getPushType().equals(HiBASDDPushManager.IS_DOMESTIC ? HiPushType.UMENG : HiPushType.FCM));
        openConnect(hiPushAttribute);
    }

    @Override
    public void openConnect(final HiPushAttribute hiPushAttribute) {
        try {
            HiMessagePushManager hiMessagePushManager = HiMessagePushManager.getInstance();
            hiMessagePushManager.setPushAttribute(hiPushAttribute);
            // The singleton holds one callback, so each openConnect replaces the one set by any
            // earlier call.
            hiMessagePushManager.setHiMessagePushManagerCallback(new OnHiMessagePushManagerCallback() {

                @Override
                public void messagePushOpen(HiPushType hiPushType) {
                    // Types are compared by their toString text, so a switch such as from UMENG to
                    // WEBSOCKET is logged before the status is recomputed.
                    if (!hiPushAttribute.getPushType().toString().equals(hiPushType.toString())) {
                        Logger.d(TAG, "openConnect() messagePushOpen 开启推送成功推送方式发生切换" + hiPushAttribute.getPushType() + ">>>>>>>>" + hiPushType.toString());
                    } else {
                        Logger.d(TAG, "openConnect() messagePushOpen 开启推送成功" + hiPushType.toString());
                    }
                    HiBASDDPushManager.getInstance().setConnectStatus(hiPushType.toString().equals(HiBASDDPushManager.IS_DOMESTIC ? HiPushType.UMENG.toString() : HiPushType.FCM.toString()));
                }

                @Override
                public void messagePushClose() {
                    Logger.d(TAG, "openConnect() messagePushClose 关闭消息推送");
                }
            });
            // Any Throwable from setup or open is logged and not rethrown, so callers learn the
            // outcome only from the status the callback sets later.
            Logger.d(TAG, hiMessagePushManager.open() ? "开启推送连接成功" : "开启推送连接失败");
        } catch (Throwable e) {
            Logger.e(TAG, "开启推送连接异常 : " + e.getMessage());
        }
    }

    @Override
    public void closeConnect() {
        // Closes the shared singleton, no matter which instance opened it.
        HiMessagePushManager.getInstance().close();
    }
}
