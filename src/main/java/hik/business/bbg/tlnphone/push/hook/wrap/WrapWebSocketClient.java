/*
 * WebSocketClient subclass that logs each of the four lifecycle callbacks and then forwards it to
 * another client. Events can be seen this way without changing how the inner client handles them.
 */
package hik.business.bbg.tlnphone.push.hook.wrap;

import hik.common.bbg.tlnphone_net.utils.Logger;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @description: 包装org.java_websocket.client.WebSocketClient
 **/
public class WrapWebSocketClient extends WebSocketClient {
    private static final String TAG="WrapWebSocketClient";
    private WebSocketClient webSocketClient;

    public WrapWebSocketClient(URI uri, WebSocketClient webSocketClient) {
        // The superclass is built from the wrapped client's URI.
        super(webSocketClient.getURI());
        this.webSocketClient = webSocketClient;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.e(TAG,"websocket代理 : onOpen");
        if (webSocketClient != null) {
            webSocketClient.onOpen(handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        Logger.e(TAG,"websocket代理 : onMessage");
        if (webSocketClient != null) {
            webSocketClient.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.e(TAG,"websocket代理 : onClose");
        if (webSocketClient != null) {
            // The same code, reason and remote flag reach the inner client, so its own close
            // handling runs as before.
            webSocketClient.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.e(TAG,"websocket代理 : onError");
        if (webSocketClient != null) {
            webSocketClient.onError(ex);
        }
    }
}
