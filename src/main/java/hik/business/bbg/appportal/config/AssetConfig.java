/*
 * Lazily reads a JSON asset, parses it with Gson into an APPPortalConfig and keeps it in a static
 * field, while the remaining methods test sections of that cached object. The tests read the field
 * directly rather than calling getConfig, so until getConfig has loaded successfully every
 * is...Empty check returns true and isScanQRCodeVisible returns false.
 */
package hik.business.bbg.appportal.config;

import com.google.gson.Gson;

import hik.business.bbg.appportal.util.AssetUtils2;
import hik.business.bbg.appportal.util.LogUtils;
import hik.common.hi.framework.manager.HiModuleManager;

/**
 * 资产配置
 *
 */
public class AssetConfig {
    /**
     * Asset file name passed to AssetUtils2.readAssetFile together with the application context
     * held by HiModuleManager.
     */
    private static final String CONFIG_FILE_NAME = "b_bbg_appportal.json";
    // 资产配置
    private static APPPortalConfig config;

    /**
     * 获取资产配置
     *
     * @return 配置
     */
    public static APPPortalConfig getConfig() {
        if (config == null) {
            String json = AssetUtils2.readAssetFile(CONFIG_FILE_NAME, HiModuleManager.getInstance().getApplicationContext());
            // A missing or empty file returns null without caching anything, so the next call
            // tries the read again.
            if (json == null || json.isEmpty()) {
                return null;
            }
            Gson gson = new Gson();
            // Only a successful parse fills the cache; later calls return this same instance
            // without rereading the file.
            config = gson.fromJson(json, APPPortalConfig.class);
            LogUtils.debug("getConfig .......");
        }
        return config;
    }

    public static boolean isConfigEmpty() {
        return config == null || config.getConfig() == null;
    }

    public static boolean isLoginModeEmpty() {
        return isConfigEmpty() || config.getConfig().getLoginMode() == null || config.getConfig().getLoginMode().isEmpty();
    }

    public static boolean isTitleEmpty() {
        return isConfigEmpty() || config.getConfig().getTitle() == null || config.getConfig().getTitle().isEmpty();
    }

    public static boolean isHomePageContentEmpty() {
        return isConfigEmpty() || config.getConfig().getHomePageContent() == null || config.getConfig().getHomePageContent().isEmpty();
    }

    public static boolean isHomeMenuContentEmpty() {
        return isConfigEmpty() || config.getConfig().getHomeMenuContent() == null || config.getConfig().getHomeMenuContent().isEmpty();
    }

    public static boolean isScanQRCodeEmpty() {
        // Also counts as empty when the scan section exists but its module package list is null or
        // empty.
        return isConfigEmpty() || config.getConfig().getScanQRCode() == null || config.getConfig().getScanQRCode().getModulePackages() == null || config.getConfig().getScanQRCode().getModulePackages().isEmpty();
    }

    public static boolean isScanQRCodeVisible() {
        // Not the inverse of isScanQRCodeEmpty: it reads only the visible flag and is false
        // whenever the config or the scan section is missing.
        return !isConfigEmpty() && config.getConfig().getScanQRCode() != null && config.getConfig().getScanQRCode().isVisible();
    }

    public static boolean isAboutDescEmpty() {
        return isConfigEmpty() || config.getConfig().getAbout() == null ||
                config.getConfig().getAbout().getDesc() == null ||
                config.getConfig().getAbout().getDesc().isEmpty();
    }

    public static boolean isAddMineItemEmpty() {
        return isConfigEmpty() || config.getConfig().getAddMineItem() == null || config.getConfig().getAddMineItem().isEmpty();
    }

    public static boolean isMenuListEmpty() {
        return isConfigEmpty() || config.getConfig().getMenuList() == null || config.getConfig().getMenuList().isEmpty();
    }
}
