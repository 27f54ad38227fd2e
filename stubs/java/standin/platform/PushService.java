package standin.platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The platform stand-in's message push service (MPS): a websocket on its own loopback port, the
 * address service "mps"/"mps" reports under the key "websocketPort". A client connects to
 * /mps/websocket with its sign-in token (header "Token"); {@link #push} sends a message to the
 * channels of a signed-in account and keeps it in "pushMessages".
 */
public class PushService extends WebSocketServer {

    static final String PORT_KEY = "websocketPort";
    private static final String PATH = "/mps/websocket";

    private final PlatformServer server;
    private final Map<WebSocket, String> channels = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private PushService(PlatformServer server) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.server = server;
        setReuseAddr(true);
    }

    static PushService install(PlatformServer server) throws IOException {
        PushService service = new PushService(server);
        service.start();
        try {
            if (!service.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("push websocket did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        server.addPort(PORT_KEY, service.getPort());
        server.setPushService(service);
        return service;
    }

    /**
     * Sends the message (a push payload: clients, eventId, eventName, ext, ...) to the account's
     * open channels; the number of channels it reached.
     */
    public int push(String accountName, JsonObject message) {
        int reached = 0;
        synchronized (server.data()) {
            if (!server.data().has("pushMessages")) {
                server.data().add("pushMessages", new com.google.gson.JsonArray());
            }
            JsonObject kept = message.deepCopy();
            kept.addProperty("account", accountName);
            server.data().getAsJsonArray("pushMessages").add(kept);
        }
        String text = new Gson().toJson(message);
        for (Map.Entry<WebSocket, String> channel : channels.entrySet()) {
            if (channel.getValue().equals(accountName) && channel.getKey().isOpen()) {
                channel.getKey().send(text);
                reached++;
            }
        }
        return reached;
    }

    /**
     * The number of open channels of the account.
     */
    public int channels(String accountName) {
        int open = 0;
        for (Map.Entry<WebSocket, String> channel : channels.entrySet()) {
            if (channel.getValue().equals(accountName) && channel.getKey().isOpen()) {
                open++;
            }
        }
        return open;
    }

    /**
     * Drops the account's channels as a failing network would (no close handshake).
     */
    public void drop(String accountName) {
        for (Map.Entry<WebSocket, String> channel : channels.entrySet()) {
            if (channel.getValue().equals(accountName)) {
                channel.getKey().closeConnection(1006, "dropped");
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String account = server.accountOf(handshake.getFieldValue("Token"));
        if (!PATH.equals(handshake.getResourceDescriptor()) || account == null) {
            conn.close(1008, account == null ? "token invalid" : "no such service");
            return;
        }
        channels.put(conn, account);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        channels.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
