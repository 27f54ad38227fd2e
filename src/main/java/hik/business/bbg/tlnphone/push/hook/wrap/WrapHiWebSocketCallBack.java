/*
 * Sits between the websocket channel and its original callback. Open, message and close events
 * pass through unchanged, and opens and closes are logged. A close that arrives while the push
 * manager reports push as open hands a ConnectGuard to the push thread pool.
 */
package hik.business.bbg.tlnphone.push.hook.wrap;

import hik.business.bbg.tlnphone.push.executor.TlnphonePushExecutors;
import hik.business.bbg.tlnphone.push.guard.ConnectGuard;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;

/**
 * Wraps the vendor websocket callback: forwards every event, and when the channel closes while the
 * push is open (a drop, not a close of ours) runs the connect guard.
 */
public class WrapHiWebSocketCallBack implements OnHiWebSocketCallback {

    private static final String TAG = "WrapHiWebSocketCallBack";
    /**
     * May be null; events are then passed to nothing, but a close still starts the guard.
     */
    private OnHiWebSocketCallback onHiWebSocketCallback;

    public WrapHiWebSocketCallBack(OnHiWebSocketCallback onHiWebSocketCallback) {
        this.onHiWebSocketCallback = onHiWebSocketCallback;
    }

    @Override
    public void onOpen() {
        Logger.d(TAG, "websocket代理 : onOpen");
        if (onHiWebSocketCallback != null) {
            onHiWebSocketCallback.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        if (onHiWebSocketCallback != null) {
            onHiWebSocketCallback.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        Logger.e(TAG, "websocket代理 : onClose " + code + " " + reason);
        if (onHiWebSocketCallback != null) {
            onHiWebSocketCallback.onClose(code, reason);
        }
        // The guard runs on the pool, off this callback's thread, and only after the original
        // callback has seen the close.
        if (HiBASDDPushManager.getInstance().isOpenPush()) {
            TlnphonePushExecutors.getInstance().execute(new ConnectGuard());
        }
    }
}
