/*
 * Posts status-bar notifications for two kinds of pushes and handles taps on them through two
 * broadcast receivers. For to-do and normal messages, sendNotification packs the entity's fields
 * into intent extras. NotifyClickReceiver rebuilds a push bean from them, forwards it to another
 * component and, if that succeeds, hands a jump id to the module manager. For alarms,
 * sendAlarmNotification turns JSON into an event detail record and stores it as JSON;
 * AlarmNotifyClickReceiver opens the alarm details screen with it. Both posting paths create the
 * channel first and share the static icon and sequence counter.
 */
package hik.bussiness.bbg.tlnphone.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.entity.NotificationEntity;
import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtils
{
    /**
     * Small-icon resource id, resolved once when the class loads.
     */
    private static int icon;

    /**
     * Reads the icon name from the "notify_icon" asset entry and looks it up as a mipmap in the
     * application package.
     */
    static
    {
        String icon_name = AssetUtils.getValue(HiModuleManager.getInstance().getApplicationContext(), "notify_icon");
        try
        {
            icon = HiModuleManager.getInstance().getApplicationContext().getResources().getIdentifier(icon_name, "mipmap", HiModuleManager.getInstance().getApplicationContext().getPackageName());
            // getIdentifier returns 0 when no resource matches the name, so the application's own
            // icon is used instead.
            if (icon == 0)
            {
                icon = HiModuleManager.getInstance().getApplicationContext().getApplicationInfo().icon;
            }
        }
        catch (Exception e)
        {
            // The same fallback applies when the lookup itself throws.
            icon = HiModuleManager.getInstance().getApplicationContext().getApplicationInfo().icon;
        }
    }

    private static final String TAG = "NotificationUtils";
    /**
     * Shared by both posting methods. Its value before each increment is the PendingIntent request
     * code, and that value modulo 5 is the notification id. For example, value 7 gives request
     * code 7 and id 2. Ids cycle from 0 to 4, so the sixth post replaces the first one still
     * shown.
     */
    static volatile long notificationSeq = 0;

    public static void sendNotification(String message, NotificationEntity notificationEntity)
    {
        Logger.d("列表通知栏", "待办普通消息通知");
        Context pContext = HiModuleManager.getInstance().getApplicationContext();
        // On Android 8.0 and later, a notification is not shown unless its channel exists, so the
        // channel is created before anything is posted.
        notifyAdapter(pContext);//Android8.0以后适配
        // 构造点击Notification后跳转到的Intent
        Intent i = new Intent(pContext, NotifyClickReceiver.class);

        i.putExtra("eventId", notificationEntity.getEventId());
        i.putExtra("status", notificationEntity.getValues("msgStatus"));
        // The "comId" value travels as "clients" and becomes the receiving component's tag in
        // NotifyClickReceiver.
        i.putExtra("clients", notificationEntity.getValues("comId"));
        i.putExtra("moduleId", notificationEntity.getValues("moduleId"));
        // Optional fields are added only when present, so the receiver gets null for them and
        // skips the matching bean setters.
        if (notificationEntity.getValues("msgTitle") != null)
        {
            i.putExtra("msgTitle", notificationEntity.getValues("msgTitle"));
        }
        if (notificationEntity.getValues("msgDetail") != null)
        {
            i.putExtra("msgDetail", notificationEntity.getValues("msgDetail"));
        }
        if (notificationEntity.getValues("msgCreateTime") != null)
        {
            i.putExtra("msgCreateTime", notificationEntity.getValues("msgCreateTime"));
        }
        if (notificationEntity.getValues("extendNoShow") != null)
        {
            i.putExtra("extendNoShow", notificationEntity.getValues("extendNoShow"));
        }
        i.putExtra("type", notificationEntity.getValues("type"));

        // A different request code per post keeps each PendingIntent separate; reusing a code with
        // FLAG_UPDATE_CURRENT would replace the extras of an earlier notification that is still
        // shown.
        PendingIntent pintent = PendingIntent.getBroadcast(pContext, (int) (notificationSeq), i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The group and the channel id both use the to-do message string, the same one
        // notifyAdapter uses to create the channel.
        Notification ntf = getNotificationBuilder(pContext).setContentTitle(message)
                .setContentText(notificationEntity.getEventName()) // 消息
                .setSmallIcon(icon) // 通知小图标
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pintent).setGroupSummary(false)
                .setGroup(pContext.getString(R.string.bbg_tlnphone_event_center_todomessage))
                .build();
        ntf.flags |= Notification.FLAG_AUTO_CANCEL;
        // The counter is read for the id and then incremented, so the request code above and this
        // id come from the same value.
        manager.notify((int) (notificationSeq++ % 5), ntf); // 发出通知
    }

    public static void sendAlarmNotification(String message, String content)
    {
        try
        {
            Logger.d("列表通知栏", "待办告警消息通知");
            Gson gson = new Gson();
            // Malformed JSON throws, and null content gives a null entity, which then fails on the
            // next line; both cases end in the catch block.
            NotificationEntity notificationEntity = gson.fromJson(content, NotificationEntity.class);

            // Maps the push fields onto the detail record: stop time becomes the end time and
            // happen time becomes the start time.
            EventDetailResponse.EventDetailList alarmEventContent = new EventDetailResponse.EventDetailList();
            alarmEventContent.setEndTime(notificationEntity.getStopTime());
            alarmEventContent.setEventTypeName(notificationEntity.getEventName());
            alarmEventContent.setId(notificationEntity.getEventId());
            alarmEventContent.setStartTime(notificationEntity.getHappenTime());
            String string = gson.toJson(alarmEventContent);

            // 获取Context
            Context pContext = HiModuleManager.getInstance().getApplicationContext();
            notifyAdapter(pContext);//Android8.0以后适配
            // 构造点击Notification后跳转到的Intent
            Intent i = new Intent(pContext, AlarmNotifyClickReceiver.class);
            // The record goes along as a JSON string, and AlarmNotifyClickReceiver passes it
            // through to the details screen unchanged.
            i.putExtra("alarmmessage_item", string);
            PendingIntent pintent = PendingIntent.getBroadcast(pContext, (int) (notificationSeq), i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification ntf = getNotificationBuilder(pContext).setContentTitle(message)
                    .setContentText(notificationEntity.getEventName()) // 消息
                    .setSmallIcon(icon) // 通知小图标
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pintent).setGroupSummary(false)
                    .setGroup(pContext.getString(R.string.bbg_tlnphone_event_center_todomessage))
                    .build();
            ntf.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify((int) (notificationSeq++ % 5), ntf); // 发出通知
        }
        catch (Exception e)
        {
            Logger.e(TAG, "通知: " + e.getMessage());
        }
    }


    /**
     * Runs when a to-do or normal-message notification is tapped, and reads the extras that
     * sendNotification wrote.
     */
    public static class NotifyClickReceiver extends BroadcastReceiver
    {
        public NotifyClickReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String eventId = intent.getStringExtra("eventId");
                String clients = intent.getStringExtra("clients");
                String status = intent.getStringExtra("status");
                String moduleId = intent.getStringExtra("moduleId");
                String msgTitle = intent.getStringExtra("msgTitle");
                String msgDetail = intent.getStringExtra("msgDetail");
                String msgCreateTime = intent.getStringExtra("msgCreateTime");
                String extendNoShow = intent.getStringExtra("extendNoShow");
                String type = intent.getStringExtra("type");
                // The event id becomes the message id, which later serves as the jump id.
                TlnpushMessageBean tlnpushMessageBean = new TlnpushMessageBean();
                tlnpushMessageBean.setMsgId(eventId);
                tlnpushMessageBean.setModuleId(moduleId);
                if (msgTitle != null)
                {
                    tlnpushMessageBean.setMsgTitle(msgTitle);
                }
                if (msgDetail != null)
                {
                    tlnpushMessageBean.setMsgDetail(msgDetail);
                }
                tlnpushMessageBean.setMsgStatus(status);
                if (msgCreateTime != null)
                {
                    tlnpushMessageBean.setMsgCreateTime(msgCreateTime);
                }
                if (extendNoShow != null)
                {
                    tlnpushMessageBean.setExtendNoShow(extendNoShow);
                }
                // The bean goes to component "tlnphone" under the comId tag; the jump request is
                // made only if the send returns true.
                if (ModuleCommunicateUtils.sendMsg("tlnphone", clients, tlnpushMessageBean))
                {
                    Map<String, Object> notifyExtraParams = new HashMap<>();
                    // A "message" type selects the normal-message jump key; any other value, null
                    // included, selects the to-do key.
                    if ("message".equals(type))
                    {
                        notifyExtraParams.put("jump_normalmessageId", tlnpushMessageBean.getMsgId());
                    }
                    else
                    {
                        notifyExtraParams.put("jump_todoId", tlnpushMessageBean.getMsgId());
                    }
                    // Hands the jump parameters to the module manager as a remote notification.
                    HiModuleManager.getInstance().receiveRemoteNotification(false, notifyExtraParams);
                }
            }
            catch (Throwable e)
            {
                // Catches Throwable, so any failure while handling the tap is logged and never
                // crashes the broadcast.
                Logger.e(TAG, "通知栏数据解析异常 : " + e.getMessage());
            }
        }
    }

    public static class AlarmNotifyClickReceiver extends BroadcastReceiver
    {
        public AlarmNotifyClickReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String stringExtra = intent.getStringExtra("alarmmessage_item");

                Intent intent1 = new Intent();
                // The activity is started from the application context rather than an activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The other flags keep the details screen out of recents and the back stack, and
                // make it reuse an instance already on top instead of stacking a new one.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.setClass(HiModuleManager.getInstance().getApplicationContext(), AlarmMessageDetailsActivity.class);
                intent1.putExtra("alarmmessage_item", stringExtra);
                HiModuleManager.getInstance().getApplicationContext().startActivity(intent1);
            }
            catch (Throwable e)
            {
                Logger.e(TAG, "通知栏数据解析异常 : " + e.getMessage());
            }
        }

    }

    /**
     * 25 < SDK_INT means API 26 (Android 8.0) and later, where the builder must name the channel
     * that notifyAdapter creates; older versions use the constructor without a channel.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context)
    {
        if (25 < Build.VERSION.SDK_INT)
        {
            // Android 8.0及以上版本
            return new NotificationCompat.Builder(context, context.getString(R.string.bbg_tlnphone_event_center_todomessage));
        }
        return new NotificationCompat.Builder(context);
    }

    //创建通知渠道
    public static void notifyAdapter(Context context)
    {
        // Called before every post; creating a channel whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.bbg_tlnphone_event_center_todomessage),
                    context.getString(R.string.bbg_tlnphone_event_center_todomessage), NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
