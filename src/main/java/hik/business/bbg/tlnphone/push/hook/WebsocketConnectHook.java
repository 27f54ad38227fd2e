/*
 * Reaches into the Hi message push SDK by reflection. It takes the websocket protocol object out
 * of HiMessagePushManager, wraps its receiver callback, puts a dynamic proxy in the protocol
 * field, and keeps the raw protocol in a static field. That field is later used to read the
 * WebSocketClient's state. The install runs at most once after it succeeds; a throw leaves the
 * flag false, so the next call tries again.
 */
package hik.business.bbg.tlnphone.push.hook;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.invocationHandler.HiMessageWebSocketProtoclHandler;
import hik.business.bbg.tlnphone.push.hook.wrap.WrapHiWebSocketCallBack;
import hik.business.bbg.tlnphone.push.uitls.ReflectUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;

import java.net.Socket;

import org.java_websocket.client.WebSocketClient;

/**
 * @description: 使用反射创建监听websocket连接是否断开
 **/
@Keep
public class WebsocketConnectHook {
    private static final String TAG="WebsocketConnectHook";
    /**
     * Set only after the proxy is written back; volatile so a guard thread on another thread sees
     * it.
     */
    private static volatile boolean hookWebsocket=false;
    /**
     * Holds the real protocol, not the proxy, so the client field is always read from the object
     * that owns it.
     */
    private static HiMessageWebsocketProtocol hiMessageWebsocketProtocol;
    private static final String RECEIVER_CALLBACK = "mReceiverCallback";
    private static final String REFLECT_WEBSOCKET_CONNECT="mMessageWebSocketProtocol";
    private static final String WEBSOCKET_CLIENT = "mWebSocketClient";

    public static void hookHiMessageWebSocketProtocol(){
        if(hookWebsocket){
            return;
        }
        HiMessagePushManager pushManager = HiMessagePushManager.getInstance();
        Object obj = ReflectUtils.getObjFeild(pushManager, REFLECT_WEBSOCKET_CONNECT);
        hiMessageWebsocketProtocol= (HiMessageWebsocketProtocol) obj;
        // When the field holds nothing, no hook is installed and the flag stays false.
        if(hiMessageWebsocketProtocol!=null){
            try {
                hookOnHiWebSocketCallback(hiMessageWebsocketProtocol);
                // The proxy implements every interface of the protocol class and is written over
                // the same field. Later calls from the push manager then pass through
                // HiMessageWebSocketProtoclHandler, which keeps the real object as its target.
                IHiMessageWebSocketProtocol iHiMessageWebSocketProtocol = (IHiMessageWebSocketProtocol) HookProxy.proxy(hiMessageWebsocketProtocol, hiMessageWebsocketProtocol.getClass().getInterfaces(), new HiMessageWebSocketProtoclHandler(hiMessageWebsocketProtocol));
                ReflectUtils.setObjFeild(pushManager,iHiMessageWebSocketProtocol,REFLECT_WEBSOCKET_CONNECT);
                hookWebsocket=true;
            } catch (Throwable throwable) {
                Logger.e(TAG,"设置代理异常 : "+throwable.getMessage());
            }
        }
    }

    private static void hookOnHiWebSocketCallback(HiMessageWebsocketProtocol hiMessageWebsocketProtocol){
        if(hiMessageWebsocketProtocol!=null){
            Object obj = ReflectUtils.getObjFeild(hiMessageWebsocketProtocol, RECEIVER_CALLBACK);
            OnHiWebSocketCallback onHiWebSocketCallback= (OnHiWebSocketCallback) obj;
            // The wrapper takes the SDK's own callback and replaces it in mReceiverCallback on the
            // protocol.
            WrapHiWebSocketCallBack wrapHiWebSocketCallBack = new WrapHiWebSocketCallBack(onHiWebSocketCallback);
            ReflectUtils.setObjFeild(hiMessageWebsocketProtocol,wrapHiWebSocketCallBack,RECEIVER_CALLBACK);
        }
    }

    /**
     * True only when a client exists, it has a socket, the socket has connected and the client
     * reports open. Any missing piece gives false.
     */
    public static boolean getWebSocketConnectStatus(){
        WebSocketClient webSocketClient = getWebSocketClient();
        if(webSocketClient==null){
            return false;
        }
        if(webSocketClient!=null){
            Socket socket = webSocketClient.getSocket();
            if(socket!=null){
                // isConnected stays true once a socket has connected, even after it is closed, so
                // the client's own state tells a dropped connection.
                return socket.isConnected() && webSocketClient.isOpen();
            }
        }
        return false;

    }

    private static WebSocketClient getWebSocketClient(){
       if(hiMessageWebsocketProtocol!=null){
           // The client is read afresh on each call, so a client the SDK swaps in on reconnect is
           // picked up.
           Object obj = ReflectUtils.getObjFeild(hiMessageWebsocketProtocol, WEBSOCKET_CLIENT);
           WebSocketClient webSocketClient= (WebSocketClient) obj;
           return webSocketClient;
       }
        return null;
    }
}
