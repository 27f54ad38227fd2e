package hik.business.bbg.appportal.notification;

/**
 * Only type 1002000 reaches primary listeners, and only type 1002001 reaches secondary listeners.
 */
public interface MessageBadgeListener {

    /**
     * <p>通知接收到消息的角标.
     *
     * @param appId 消息对应的 menu_key
     * @param badgeMessage 推送消息中的 result
     */
    void onReceiveMessageBadge(String appId, String badgeMessage);
}
