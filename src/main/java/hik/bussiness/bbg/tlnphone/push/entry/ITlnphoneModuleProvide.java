package hik.bussiness.bbg.tlnphone.push.entry;

import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;

/**
 * The push module's message bus, as other modules reach it through the framework.
 */
public interface ITlnphoneModuleProvide {
    void registerModule(String key, ITlnphoneModuleCallBack callBack);

    void unRegisterModule(String key);

    /**
     * Sends the content to the modules registered under the keys ("k1|k2").
     */
    boolean sendMsg(String fromModule, String toModuleKeys, Object content);
}
