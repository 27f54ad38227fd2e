package hik.common.hi.core.function.msg.protocol;

/**
 * Stand-in for the vendor push client's websocket channel.
 */
public interface IHiMessageWebSocketProtocol {
    /**
     * Connects to the address; false when it could not be opened.
     */
    boolean connect(String url);

    void disconnect();
}
