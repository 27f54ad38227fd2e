package hik.common.hi.core.function.msg.entity;

/**
 * Stand-in for the vendor push client's channel types.
 */
public enum HiPushType {
    WEBSOCKET, UMENG, FCM
}
