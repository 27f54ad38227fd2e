/*
 * Proxy handler for a WebSocketClient. Each call on the proxy is logged by method name, then
 * passed through HookHandler.executeInvoke to the wrapped client, and that result goes back to the
 * caller unchanged.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.IProxyHandler;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.lang.reflect.Method;

import org.java_websocket.client.WebSocketClient;

/**
 * @description: 代理WebSocketClient 处理方法
 **/
@Keep
public class WebSocketClientHandler implements IProxyHandler {

    private static final String TAG = "WebSocketClientHandler";
    private WebSocketClient webSocketClient;

    private static final String CLOSE = "close";

    public WebSocketClientHandler(WebSocketClient webSocketClient) {
        this.webSocketClient = webSocketClient;
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args) throws Throwable {
        disposeProxyMethod(method);
        // Logging runs before the real call, so a call that throws is still recorded.
        return HookHandler.executeInvoke(webSocketClient, method, args);
    }

    private void disposeProxyMethod(Method method) {
        if (CLOSE.equals(method.getName())) {
            Logger.e(TAG,"websocket代理方法 : " + method.getName());
        }
        Logger.e(TAG,"websocket代理方法websocket代理方法 : " + method.getName());
    }
}
