/*
 * Handler for a proxy over the vendor websocket protocol: each proxied call is logged by its
 * method name and then run on the wrapped real protocol object.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import hik.business.bbg.tlnphone.push.hook.IProxyHandler;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;

import java.lang.reflect.Method;

/**
 * Proxies the vendor websocket channel: logs each call and forwards it.
 */
public class HiMessageWebSocketProtoclHandler implements IProxyHandler {

    private static final String TAG = "HiMessageWebSocketProtoclHandler";
    /**
     * The real protocol that every call goes to; set once in the constructor.
     */
    private HiMessageWebsocketProtocol hiMessageWebsocketProtocol;

    public HiMessageWebSocketProtoclHandler(HiMessageWebsocketProtocol hiMessageWebsocketProtocol) {
        this.hiMessageWebsocketProtocol = hiMessageWebsocketProtocol;
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args) throws Throwable {
        Logger.d(TAG, "websocket协议代理方法 : " + method.getName());
        // HookHandler unwraps reflection errors, so the caller gets the real method's return value
        // or its own exception.
        return HookHandler.executeInvoke(hiMessageWebsocketProtocol, method, args);
    }
}
