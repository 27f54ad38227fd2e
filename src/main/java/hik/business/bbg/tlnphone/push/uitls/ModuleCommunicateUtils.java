/*
 * Passes messages and module registrations to the ITlnphoneModuleProvide implementation that
 * HiModuleManager supplies. The provider is looked up again on every call. When none is available,
 * sendMsg returns false and registerModule does nothing. A false from sendMsg can therefore mean
 * either no provider or the provider's own refusal.
 */
package hik.business.bbg.tlnphone.push.uitls;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

/**
 * 模块间通信
 */
public class ModuleCommunicateUtils {

  public static boolean sendMsg(String moduleName, String toModuleName, Object content) {
    ITlnphoneModuleProvide provide = HiModuleManager.getInstance()
        .getNewObjectWithInterface(ITlnphoneModuleProvide.class);
    // The full content is logged on each send, before the provider is checked.
    Logger.d("ModuleCommunicateUtils",
        "发送组件信息 : " + "发送组件名 : " + moduleName + "接收组件标识 : " + toModuleName + "信息 : "
            + content);
    if (null != provide) {
      return provide.sendMsg(moduleName, toModuleName, content);
    }
    return false;
  }

  public static void registerModule(String moduleName, ITlnphoneModuleCallBack callBack) {
    ITlnphoneModuleProvide provide = HiModuleManager.getInstance()
        .getNewObjectWithInterface(ITlnphoneModuleProvide.class);
    if (null != provide) {
      provide.registerModule(moduleName, callBack);
    }
  }

}
