/*
 * Runnable that checks the push link only while the user is logged in and messages come over the
 * websocket rather than the external channel. It installs the reflection hooks once, reads the
 * websocket client's state, and asks ThreadUtils to reconnect when the link is not open. It keeps
 * no state of its own and reads every flag from the HiBASDDPushManager singleton.
 */
package hik.business.bbg.tlnphone.push.guard;

import hik.business.bbg.tlnphone.push.hook.WebsocketConnectHook;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.business.bbg.tlnphone.push.uitls.ThreadUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;

/**
 * @description: 推送连接守护
 **/
public class ConnectGuard implements Runnable {
    private static final String TAG="ConnectGuard";
    private void guardConnect(){
        boolean connectStatus= HiBASDDPushManager.getInstance().getConnectStatus();
        Logger.d(TAG,"推送连接状态 : "+(connectStatus?"外网连接":"websocket连接"));
        boolean loginStatus=HiBASDDPushManager.getInstance().isLoginStatus();
        // With connectStatus true the Umeng channel carries messages, so nothing is checked. When
        // logged out the guard also does nothing.
        if(!connectStatus&&loginStatus){
            //检测websocket连接，反射hook
            WebsocketConnectHook.hookHiMessageWebSocketProtocol();
            // The hook call must come first, because the status read uses the protocol object it
            // captures. Before any hook has run, the status is false and a reconnect would follow.
            boolean webSocketConnectStatus= WebsocketConnectHook.getWebSocketConnectStatus();
            Logger.d(TAG,"websocket连接状态  : "+webSocketConnectStatus);
            if(!webSocketConnectStatus){
                Logger.d(TAG,"重新连接 : "+webSocketConnectStatus);
                ThreadUtils.againConnect();
            }

        }
    }

    @Override
    public void run() {
        guardConnect();
    }

}
