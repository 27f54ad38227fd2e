package hik.business.bbg.tlnphone.push.implentry;

import hik.business.bbg.tlnphone.push.manager.HiBASDDModuleRegisterManager;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;

/**
 * The push module's message bus as other modules reach it: each lookup gives a new object, all of
 * them backed by the one {@link HiBASDDModuleRegisterManager}.
 */
public class TlnphoneModuleProvideImpl implements ITlnphoneModuleProvide {

    @Override
    public void registerModule(String key, ITlnphoneModuleCallBack callBack) {
        HiBASDDModuleRegisterManager.getInstance().registerModule(key, callBack);
    }

    @Override
    public void unRegisterModule(String key) {
        HiBASDDModuleRegisterManager.getInstance().unRegisterModule(key);
    }

    @Override
    public boolean sendMsg(String fromModule, String toModuleKeys, Object content) {
        return HiBASDDModuleRegisterManager.getInstance().sendMsgToMoudle(fromModule, toModuleKeys, content);
    }
}
