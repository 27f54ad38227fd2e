/*
 * Prepares push attributes for the Umeng path, then always hands the connection to a
 * TlnphonePushWebSocket instance. init asks HiBASDDUmengManager for a device token. With a token
 * it adds the token and the package name; without one it changes the push type to WEBSOCKET before
 * opening. The delegate is kept in tlnphonePush so that closeConnect can close it and drop it.
 */
package hik.business.bbg.tlnphone.push.connect.umeng;

import android.text.TextUtils;

import hik.business.bbg.tlnphone.push.callback.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.business.bbg.tlnphone.push.connect.websocket.TlnphonePushWebSocket;
import hik.business.bbg.tlnphone.push.manager.HiBASDDUmengManager;
import hik.business.bbg.tlnphone.push.uitls.AndroidUtils;
import hik.business.bbg.tlnphone.push.uitls.CountDownLatchUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

import java.util.concurrent.CountDownLatch;

public class TlnphonePushUmeng implements ITlnphonePush {

    private static final String TAG = "TlnphonePushUmeng";

    /**
     * Set only by openConnect; null before the first open and again after closeConnect.
     */
    private ITlnphonePush tlnphonePush;

    @Override
    public void init(HiPushAttribute hiPushAttribute) {
        String deviceToken = getDeviceToken();
        // Once the type is WEBSOCKET, the downstream websocket init records a false connect
        // status, because the type no longer matches UMENG or FCM.
        if (TextUtils.isEmpty(deviceToken)) {
            hiPushAttribute.setPushType(HiPushType.WEBSOCKET);
            Logger.d(TAG, "友盟推送初始化失败，修改连接方式");
        } else {
            hiPushAttribute.setDeviceToken(deviceToken);
            hiPushAttribute.setAppId(AndroidUtils.getPackageName());
        }
        Logger.d(TAG, "连接参数信息 : " + hiPushAttribute.toString());
        openConnect(hiPushAttribute);
    }

    /**
     * 获取友盟 token 信息
     *
     */
    private String getDeviceToken() {
        final HiBASDDUmengManager hiBASDDUmengManager = HiBASDDUmengManager.getInstance();

        // The wait limit is 10 when the manager holds no token yet and 5 when one is already
        // stored. The callback initialises the manager if needed and passes the latch to the token
        // request.
        CountDownLatchUtils.awiat(TextUtils.isEmpty(hiBASDDUmengManager.getDeviceToken()) ? 10 : 5, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                if (!hiBASDDUmengManager.isInit()) {
                    hiBASDDUmengManager.init();
                }
                return hiBASDDUmengManager.getDeviceToken(countDownLatch);
            }

            @Override
            public void doCountinue() {

            }
        });
        // Read after awiat returns, so the result is whatever token the manager holds at that
        // point, which may still be empty.
        return hiBASDDUmengManager.getDeviceToken();
    }

    @Override
    public void openConnect(HiPushAttribute hiPushAttribute) {
        tlnphonePush = new TlnphonePushWebSocket();
        tlnphonePush.init(hiPushAttribute);
    }

    @Override
    public void closeConnect() {
        closeUmeng();
    }

    private void closeUmeng() {
        closeWebsocket();
    }

    private void closeWebsocket() {
        if (tlnphonePush != null) {
            tlnphonePush.closeConnect();
        }
        // The field is cleared, so a second close does nothing.
        tlnphonePush = null;
    }
}
