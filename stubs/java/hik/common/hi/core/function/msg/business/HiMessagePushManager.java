package hik.common.hi.core.function.msg.business;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;
import hik.common.hi.framework.manager.HiModuleManager;

/**
 * Stand-in for the vendor push client. open() connects the websocket channel to the address of
 * the push attribute (the Umeng and FCM stand-ins never yield a token, so no other channel is
 * opened); each message, a JSON object, reaches every module delegate as a remote notification.
 */
public class HiMessagePushManager {

    private static final HiMessagePushManager INSTANCE = new HiMessagePushManager();

    private IHiMessageWebSocketProtocol mMessageWebSocketProtocol;
    private volatile HiPushAttribute pushAttribute;
    private volatile OnHiMessagePushManagerCallback managerCallback;

    private HiMessagePushManager() {
        mMessageWebSocketProtocol = new HiMessageWebsocketProtocol(new OnHiWebSocketCallback() {
            @Override
            public void onOpen() {
                OnHiMessagePushManagerCallback callback = managerCallback;
                HiPushAttribute attribute = pushAttribute;
                if (callback != null && attribute != null) {
                    callback.messagePushOpen(attribute.getPushType());
                }
            }

            @Override
            public void onMessage(String message) {
                Map<String, Object> extras = new Gson().fromJson(message,
                        new TypeToken<Map<String, Object>>() { }.getType());
                HiModuleManager.getInstance().receiveRemoteNotification(false, extras);
            }

            @Override
            public void onClose(int code, String reason) {
                OnHiMessagePushManagerCallback callback = managerCallback;
                if (callback != null) {
                    callback.messagePushClose();
                }
            }
        });
    }

    public static HiMessagePushManager getInstance() {
        return INSTANCE;
    }

    public void setPushAttribute(HiPushAttribute attribute) {
        pushAttribute = attribute;
    }

    public void setHiMessagePushManagerCallback(OnHiMessagePushManagerCallback callback) {
        managerCallback = callback;
    }

    /**
     * Opens the channel to the attribute's address; false without an address or when it fails.
     */
    public boolean open() {
        HiPushAttribute attribute = pushAttribute;
        if (attribute == null || attribute.getPushUrl() == null) {
            return false;
        }
        return mMessageWebSocketProtocol.connect(attribute.getPushUrl());
    }

    public void close() {
        mMessageWebSocketProtocol.disconnect();
    }
}
