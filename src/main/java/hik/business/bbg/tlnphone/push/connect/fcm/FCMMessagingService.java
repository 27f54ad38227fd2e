/*
 * Receives FCM messages and forwards the payload's "custom" entry to DistributeUtils, but only
 * when three conditions hold: the user's notification switch is on, the push manager reports a
 * connection, and the user is not marked domestic. The other callbacks just log.
 */
package hik.business.bbg.tlnphone.push.connect.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.business.bbg.tlnphone.push.uitls.DistributeUtils;
import hik.business.bbg.tlnphone.push.uitls.SpUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;

public class FCMMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.d(TAG, new Gson().toJson(remoteMessage));
        // Messages with no data entries are skipped, so a notification-only payload is never
        // distributed.
        if (remoteMessage.getData().size() > 0) {
            // The switch defaults to false, so nothing is distributed until it has been saved as
            // true.
            boolean push_status = SpUtils.getBoolean("push_status", false);
            Logger.d(TAG, "通知与提醒开关状态 : " + push_status);
            Logger.d(TAG, "FCM自定义推送消息 : " + remoteMessage.getData());
            boolean connectStatus = HiBASDDPushManager.getInstance().getConnectStatus();
            if (push_status && connectStatus && !HiBASDDPushManager.IS_DOMESTIC) {
                try {
                    // A missing key yields null here; any exception thrown while distributing is
                    // logged instead of escaping the service.
                    String custom = remoteMessage.getData().get("custom");
                    DistributeUtils.distributeMsg(custom);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Logger.d(TAG, "fcm token : " + token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.d(TAG, "onDeletedMessages");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Logger.d(TAG, "onMessageSent  " + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }
}
