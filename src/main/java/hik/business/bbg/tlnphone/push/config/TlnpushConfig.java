package hik.business.bbg.tlnphone.push.config;

import hik.business.bbg.tlnphone.push.constant.TlnphonePushConstant;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.List;

/**
 * The push settings the app ships: the modules that take all their push data themselves
 * (setting "message-list").
 */
public class TlnpushConfig {

    private volatile List<String> allDataModules;

    private TlnpushConfig() {
    }

    private static class Inner {
        private static final TlnpushConfig INSTANCE = new TlnpushConfig();
    }

    public static TlnpushConfig getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * True when the module, or any of the "a|b" keys, is one that takes all its data.
     */
    public boolean isAllowAllDataModule(String moduleName) {
        if (allDataModules == null) {
            allDataModules = AssetUtils.getList(HiModuleManager.getInstance().getApplicationContext(),
                    TlnphonePushConstant.TNLPHONE_CONFIG_MESSAGE_LIST);
        }
        if (moduleName == null) {
            return false;
        }
        for (String key : moduleName.split("\\|")) {
            if (allDataModules.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
