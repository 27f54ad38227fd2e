package hik.common.hi.core.function.msg.callback;

/**
 * Stand-in for the vendor push client's websocket events.
 */
public interface OnHiWebSocketCallback {
    void onOpen();

    void onMessage(String message);

    void onClose(int code, String reason);
}
