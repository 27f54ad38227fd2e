/*
 * Filters module notification maps and forwards badge messages to listeners. onRemoteNotification
 * drops null maps and maps whose "module" is not this module. handleBadgeMessage then picks the
 * primary or secondary listener by "type_id" and passes it the "menu_key" and "result" values.
 * isFrontEnd is not read.
 */
package hik.business.bbg.appportal.notification;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * <p>推送消息管理中间件
 */
public class RemoteNotificationManager {

    private static final String MY_MODULE = "b-bbg-appportal";
    private static final String MSG_TYPE_BADGE_PRIMARY = "1002000";
    private static final String MSG_TYPE_BADGE_SECONDARY = "1002001";

    /**
     * 接收 1002000 类型的角标消息
     */
    @Nullable
    public MessageBadgeListener primaryBadgeListener = null;

    /**
     * 接收 1002001 类型的角标消息
     */
    @Nullable
    public MessageBadgeListener secondaryBadgeListener = null;

    /**
     * <p>消息推送通知
     *
     * @param isFrontEnd 当前app是否处于前台显示.
     * @param target 推送消息数据
     */
    public void onRemoteNotification(boolean isFrontEnd, @Nullable Map<String, Object> target) {
        if (target == null) {
            return;
        }
        Object moduleName = target.get("module");
        // Calling equals on the constant also rejects a null or missing module.
        if (!(MY_MODULE.equals(moduleName))) {
            return;
        }
        handleBadgeMessage(target);
    }

    /**
     * The secondary listener has no setter and is set only through its public field.
     */
    public void setPrimaryBadgeListener(@Nullable MessageBadgeListener listener) {
        this.primaryBadgeListener = listener;
    }

    private void handleBadgeMessage(Map<String, Object> target) {
            // A non-String "type_id" value makes this cast throw a ClassCastException.
            String msg = (String) target.get("type_id");
        if (MSG_TYPE_BADGE_PRIMARY.equals(msg)) {
            if (primaryBadgeListener != null) {
                primaryBadgeListener.onReceiveMessageBadge((String) target.get("menu_key"), (String) target.get("result"));
            }
        }
        if (MSG_TYPE_BADGE_SECONDARY.equals(msg)) {
            if (secondaryBadgeListener != null) {
                secondaryBadgeListener.onReceiveMessageBadge((String) target.get("menu_key"), (String) target.get("result"));
            }
        }
    }
}
