/*
 * Sets up push delivery by waiting for an FCM token and putting it into the connection attributes.
 * With or without a token, the actual connection is opened through TlnphonePushWebSocket. The
 * token only changes the attributes; without one, the push type is switched to WEBSOCKET.
 * closeConnect shuts that websocket and drops the reference.
 */
package hik.business.bbg.tlnphone.push.connect.fcm;

import android.text.TextUtils;

import hik.business.bbg.tlnphone.push.callback.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.business.bbg.tlnphone.push.connect.websocket.TlnphonePushWebSocket;
import hik.business.bbg.tlnphone.push.manager.HiBASDDFcmManager;
import hik.business.bbg.tlnphone.push.uitls.AndroidUtils;
import hik.business.bbg.tlnphone.push.uitls.CountDownLatchUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

import java.util.concurrent.CountDownLatch;

public class TlnphonePushFcm implements ITlnphonePush {

    private static final String TAG = "TlnphonePushFcm";


    private ITlnphonePush tlnphonePush;


    @Override
    public void init(HiPushAttribute attribute) {
        String fcmToken = getFcmToken();
        // An empty result after the wait falls back to the websocket push type and does not set
        // the token, secret key or app id.
        if (TextUtils.isEmpty(fcmToken)) {
            attribute.setPushType(HiPushType.WEBSOCKET);
            Logger.d(TAG, "FCM推送初始化失败，修改连接方式");
        } else {
            attribute.setDeviceToken(fcmToken);
            attribute.setSecretKey("fcm");
            attribute.setAppId(AndroidUtils.getPackageName());
        }
        Logger.d(TAG, "连接参数信息 : " + attribute.toString());
        openConnect(attribute);
    }

    @Override
    public void openConnect(HiPushAttribute attribute) {
        tlnphonePush = new TlnphonePushWebSocket();
        tlnphonePush.init(attribute);
    }

    /*获取fcm token*/
    private String getFcmToken() {
        final HiBASDDFcmManager instance = HiBASDDFcmManager.getInstance();
        // A longer wait count (20 instead of 5) is used when the manager has no cached token yet.
        int awiatCount = TextUtils.isEmpty(instance.getFcmToken()) ? 20 : 5;
        CountDownLatchUtils.awiat(awiatCount, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                return instance.getFcmToken(countDownLatch);
            }

            @Override
            public void doCountinue() {

            }
        });
        // Reads the cached token again after waiting, so a token that arrived during the wait is
        // picked up; it may still be empty.
        return instance.getFcmToken();
    }

    @Override
    public void closeConnect() {
        closeFcm();
    }

    private void closeFcm() {
        closeWebsocket();
    }

    private void closeWebsocket() {
        if (tlnphonePush != null) {
            tlnphonePush.closeConnect();
        }
        // Clearing the reference makes a second close a no-op.
        tlnphonePush = null;
    }
}
