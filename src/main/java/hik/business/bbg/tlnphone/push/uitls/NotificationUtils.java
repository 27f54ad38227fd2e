/*
 * Builds a system notification for each push message and sends its tap back through a broadcast
 * receiver. Each sender packs a type, the target module key and the message data into an intent
 * for NotifyClickReceiver. notify takes a new id from a counter and uses it both as the
 * notification id and as the pending intent's request code. On a tap, the receiver reads the type.
 * For alarms and all-data messages it forwards the parsed JSON; otherwise it rebuilds a
 * TlnpushMessageBean from the stored extras and, if the module accepts it, asks the framework to
 * open it.
 */
package hik.business.bbg.tlnphone.push.uitls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import hik.business.bbg.tlnphone.push.constant.TlnphonePushConstant;
import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * System notifications for push messages no module page takes; a tap sends the message on to its
 * module (see {@link NotifyClickReceiver}).
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * Process-wide id counter; the first notification gets 1, and counting restarts with each new
     * process.
     */
    private static final AtomicInteger notificationSeq = new AtomicInteger();

    /**
     * An alarm (elsphone): a tap hands the alarm to the message center.
     */
    public static void sendAlarmNotification(String title, String json) {
        // Alarm taps go to the TNLPHONE module key with the alarm type; the raw JSON travels in
        // the intent so the receiver can parse it again.
        Intent intent = clickIntent(TlnphonePushConstant.MESSAGE_TYPE_ALRAM, TlnphonePushConstant.TNLPHONE);
        intent.putExtra(TlnphonePushConstant.ALARMESSAGE_ITEM, json);
        Map<String, Object> msg = DistributeUtils.transform(json);
        // The text is the message's event name; String.valueOf turns a missing name into the text
        // "null".
        notify(title, String.valueOf(msg.get(TlnphonePushConstant.TLNPHONE_EVENT_NAME)), intent);
    }

    /**
     * A message of a module that takes all its data: a tap sends the whole message to the module.
     *
     * @return the notification's id
     */
    public static int sendTodoAllDataNotification(String title, String eventName, String moduleName, String json) {
        // The all-data type and the JSON extra share the TLNPHONE_MAP key, which the receiver
        // checks before it takes the to-do path.
        Intent intent = clickIntent(TlnphonePushConstant.TLNPHONE_MAP, moduleName);
        intent.putExtra(TlnphonePushConstant.TLNPHONE_MAP, json);
        return notify(title, eventName, intent);
    }

    /**
     * A to-do or message: a tap sends it, as a {@link TlnpushMessageBean}, to its module.
     */
    public static void sendTodoNotification(String title, String eventName, String eventId, String moduleName,
                                            Map<String, Object> msg) {
        // ext is the message's nested extension map; without one, the tap type is null, which the
        // receiver handles as a to-do.
        Map<String, Object> ext = (Map<String, Object>) msg.get(TlnphonePushConstant.TLNPHONE_EXT);
        Intent intent = clickIntent(ext == null ? null : String.valueOf(ext.get(TlnphonePushConstant.TLNPHONE_EXT_TYPE)),
                moduleName);
        intent.putExtra(TlnphonePushConstant.TLNPHONE_EVENTID, eventId);
        if (ext != null) {
            // These ext fields are copied as string extras under their own keys, and the receiver
            // reads them back into the bean.
            String[] keys = {TlnphonePushConstant.TLNPHONE_EXT_MODULE_ID, TlnphonePushConstant.TLNPHONE_EXT_MSG_STATUS,
                    TlnphonePushConstant.TLNPHONE_EXT_MSGTITLE, TlnphonePushConstant.TLNPHONE_EXT_MSGDETAIL,
                    TlnphonePushConstant.TLNPHONE_EXT_MSGCREATETIME, TlnphonePushConstant.TLNPHONE_EXT_EXTENDNOSHOW};
            for (String key : keys) {
                String value = DistributeUtils.getValues(ext, key);
                // A value that reads "null" is skipped, so the receiver's getStringExtra gives
                // null for that field.
                if (!"null".equals(value)) {
                    intent.putExtra(key, value);
                }
            }
        }
        notify(title, eventName, intent);
    }

    /**
     * Each tap intent is explicit to NotifyClickReceiver and carries the message type and the
     * module key or keys to send to.
     */
    private static Intent clickIntent(String type, String clients) {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, NotifyClickReceiver.class);
        intent.putExtra(TlnphonePushConstant.TLNPHONE_EXT_TYPE, type);
        intent.putExtra(TlnphonePushConstant.TLNPHONE_CLIENT, clients);
        return intent;
    }

    private static int notify(String title, String text, Intent intent) {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        // A fresh id for each notification, so new messages do not replace earlier ones and each
        // PendingIntent, keyed by this id as its request code, keeps its own extras instead of
        // FLAG_UPDATE_CURRENT overwriting a shared one.
        int id = notificationSeq.incrementAndGet();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on; creating the same channel id again does
        // not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TlnphonePushConstant.TLNPHONE_CHANNEL_TODO_ID,
                    TlnphonePushConstant.TLNPHONE_CHANNEL_TODO_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is needed from Android 12 on, where every PendingIntent must declare
        // whether it can be changed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // DEFAULT_ALL adds the default sound, vibration and lights, and setAutoCancel removes the
        // notification when it is tapped.
        Notification notification = new NotificationCompat.Builder(context, TlnphonePushConstant.TLNPHONE_CHANNEL_TODO_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon(context))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .build();
        manager.notify(id, notification);
        return id;
    }

    /**
     * The mipmap the "notify_icon" setting names, else the app's icon.
     */
    private static int icon(Context context) {
        String name = AssetUtils.getValue(context, TlnphonePushConstant.TNLPHONE_CONFIG_NOTIFY_ICON);
        // getIdentifier returns 0 when no mipmap has that name; that case and a missing setting
        // both fall back to the app's icon.
        int icon = name == null ? 0 : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return icon != 0 ? icon : context.getApplicationInfo().icon;
    }

    /**
     * A tap on a push notification: sends the message to the module named by "clients"; when
     * that module takes it, a to-do or message also asks the app to open it.
     */
    public static class NotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure, bad JSON included, is caught and logged, so a broken message ends here
            // instead of escaping onReceive.
            try {
                String type = intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_TYPE);
                String clients = intent.getStringExtra(TlnphonePushConstant.TLNPHONE_CLIENT);
                // Alarms and all-data messages forward their JSON, parsed again into a map, from
                // TNLPHONE to the clients key; no open request follows.
                if (TlnphonePushConstant.MESSAGE_TYPE_ALRAM.equals(type)) {
                    ModuleCommunicateUtils.sendMsg(TlnphonePushConstant.TNLPHONE, clients,
                            DistributeUtils.transform(intent.getStringExtra(TlnphonePushConstant.ALARMESSAGE_ITEM)));
                    return;
                }
                if (TlnphonePushConstant.TLNPHONE_MAP.equals(type)) {
                    ModuleCommunicateUtils.sendMsg(TlnphonePushConstant.TNLPHONE, clients,
                            DistributeUtils.transform(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_MAP)));
                    return;
                }
                // Any other type is a to-do or a message: the bean is rebuilt from the extras that
                // sendTodoNotification stored.
                TlnpushMessageBean bean = new TlnpushMessageBean();
                bean.setMsgId(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EVENTID));
                bean.setModuleId(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_MODULE_ID));
                bean.setMsgStatus(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_MSG_STATUS));
                bean.setMsgTitle(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_MSGTITLE));
                bean.setMsgDetail(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_MSGDETAIL));
                bean.setMsgCreateTime(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_MSGCREATETIME));
                bean.setExtendNoShow(intent.getStringExtra(TlnphonePushConstant.TLNPHONE_EXT_EXTENDNOSHOW));
                // The app is asked to open the item only when a module took the bean.
                if (ModuleCommunicateUtils.sendMsg(TlnphonePushConstant.TNLPHONE, clients, bean)) {
                    Map<String, Object> jump = new HashMap<>();
                    // The message type puts the id under the normal-message key; every other type,
                    // null included, puts it under the to-do key.
                    jump.put(TlnphonePushConstant.MESSAGE_TYPE_MSG.equals(type) ? TlnphonePushConstant.JUMP_NORMALMESSAGEID
                            : TlnphonePushConstant.JUMP_TODOID, bean.getMsgId());
                    HiModuleManager.getInstance().receiveRemoteNotification(false, jump);
                }
            } catch (Throwable e) {
                Logger.e(TAG, "通知栏数据解析异常 : " + e.getMessage());
            }
        }
    }
}
