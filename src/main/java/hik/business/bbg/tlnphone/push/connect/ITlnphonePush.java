package hik.business.bbg.tlnphone.push.connect;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;

/**
 * A push channel: Umeng, FCM or the platform's websocket.
 */
public interface ITlnphonePush {
    void init(HiPushAttribute hiPushAttribute);

    void openConnect(HiPushAttribute hiPushAttribute);

    void closeConnect();
}
