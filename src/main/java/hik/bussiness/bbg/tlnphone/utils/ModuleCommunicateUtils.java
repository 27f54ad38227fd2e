/*
 * Forwards messages and registrations between components through whatever ITlnphoneModuleProvide
 * implementation HiModuleManager supplies. Both methods ask for a new provider object on every
 * call. When none is available, sendMsg returns false and registerModule does nothing.
 */
package hik.bussiness.bbg.tlnphone.utils;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

public class ModuleCommunicateUtils
{

    /**
     * @param receiverName 发送组件名
     * @param msgTag       接收组件标识
     * @param info         消息
     */
    public static boolean sendMsg(String receiverName, String msgTag, Object info)
    {
        // A fresh provider is fetched on every send, so nothing is cached between calls.
        ITlnphoneModuleProvide tlnphoneModuleProvide = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        // Logged before the availability check, so attempts that fail for lack of a provider are
        // still recorded.
        Logger.d("ModuleCommunicateUtils", "发送组件信息 : 发送组件名 : " + receiverName + "接收组件标识 : " + msgTag + "信息 : " + info);
        if (tlnphoneModuleProvide != null)
        {
            return tlnphoneModuleProvide.sendMsg(receiverName, msgTag, info);
        } else
        {
            // False means no provider was found; callers such as the notification click handler
            // then skip their follow-up work.
            return false;
        }
    }

    /**
     * @param receiverName 注册组件名
     * @param callBack     回调接口
     */
    public static void registerModule(String receiverName, ITlnphoneModuleCallBack callBack)
    {
        ITlnphoneModuleProvide tlnphoneModuleProvide = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        if (tlnphoneModuleProvide != null)
        {
            // Registration is silently dropped when no provider exists, and nothing reports the
            // failure to the caller.
            tlnphoneModuleProvide.registerModule(receiverName, callBack);
        }
    }
}
