package hik.common.hi.core.server.client.msg.protocol;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

/**
 * Stand-in for the vendor push client's websocket channel to the platform's message service
 * (MPS). Each connect opens a new Java-WebSocket client, carrying the sign-in token; its events go
 * to the receiver callback the field holds at that moment.
 */
public class HiMessageWebsocketProtocol implements IHiMessageWebSocketProtocol {

    private OnHiWebSocketCallback mReceiverCallback;
    private volatile WebSocketClient mWebSocketClient;

    public HiMessageWebsocketProtocol(OnHiWebSocketCallback callback) {
        mReceiverCallback = callback;
    }

    @Override
    public boolean connect(String url) {
        disconnect();
        // The platform reports its web address ("http://host:port/mps/websocket").
        URI uri = URI.create(url.replaceFirst("^http", "ws"));
        String token = HiCoreServerClient.getInstance().getToken();
        WebSocketClient client = new WebSocketClient(uri,
                Collections.singletonMap("Token", token == null ? "" : token)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                mReceiverCallback.onOpen();
            }

            @Override
            public void onMessage(String message) {
                mReceiverCallback.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mReceiverCallback.onClose(code, reason);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        mWebSocketClient = client;
        try {
            return client.connectBlocking(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void disconnect() {
        WebSocketClient client = mWebSocketClient;
        if (client != null) {
            client.close();
        }
    }
}
