/*
 * Resolves a menu's tab image, icon and label. Entries from the asset-loaded portal config come
 * first, with fallback to the framework's menu registry and app resources. Each method skips the
 * config when its menu list is empty or the key is null. Otherwise it scans for the first entry
 * whose key matches.
 */
package hik.business.bbg.appportal.util;

import android.content.Context;
import android.text.TextUtils;

import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;

import java.util.List;

/**
 * 动态获取框架可变参数的工具类
 */

public class MenuConfigUtils {
    /**
     * 动态配置框架Tab页图标
     */

    public static String getTabImage(String menuKey) {
        APPPortalConfig appPortalConfig = AssetConfig.getConfig();
        if (AssetConfig.isMenuListEmpty()||menuKey==null) {
            return MenuUtils.getTabImageByKey(menuKey);
        }

        List<APPPortalConfig.ConfigBean.Menus> menuList = appPortalConfig.getConfig().getMenuList();
        String tabImage = null;
        for (int i = 0; i < menuList.size(); i++) {
            // The first matching entry wins and its tabImage is returned as is, even null. The
            // registry fallback below runs only when no entry has the key.
            if (menuList.get(i).key.equals(menuKey)) {
                tabImage = menuList.get(i).tabImage;
                return tabImage;
            }
        }
        if (tabImage == null) {
            tabImage = MenuUtils.getTabImageByKey(menuKey);
        }
        return tabImage;
    }

    /**
     * 动态配置菜单图标
     */
    public static int getImageResourceId(Context context, String menuKey, String imageName, int defaultResId) {
        APPPortalConfig appPortalConfig = AssetConfig.getConfig();
        if (AssetConfig.isMenuListEmpty()||menuKey==null) {
            return MenuUtils.getDrawableIdWithFallback(context, imageName, defaultResId);
        }

        List<APPPortalConfig.ConfigBean.Menus> menuList = appPortalConfig.getConfig().getMenuList();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).key.equals(menuKey)) {
                // A matched entry replaces the caller's imageName with its own image name. The
                // resource lookup and the defaultResId fallback are the same either way.
                return MenuUtils.getDrawableIdWithFallback(context, menuList.get(i).image, defaultResId);
            }
        }
        return MenuUtils.getDrawableIdWithFallback(context, imageName, defaultResId);
    }

    /**
     * 动态配置菜单文本
     */
    public static String getMenuText(Context context, String menuKey, String defaultText) {
        APPPortalConfig appPortalConfig = AssetConfig.getConfig();
        if (AssetConfig.isMenuListEmpty()||menuKey==null) {
            return MenuUtils.getStringWithFallback(context, menuKey, defaultText);
        }

        List<APPPortalConfig.ConfigBean.Menus> menuList = appPortalConfig.getConfig().getMenuList();
        for (int i = 0; i < menuList.size(); i++) {
            // An entry with empty text is passed over, so a later entry with the same key and
            // non-empty text can still win. Failing that, the string resource named by menuKey is
            // used, then defaultText.
            if (menuList.get(i).key.equals(menuKey) && !TextUtils.isEmpty(menuList.get(i).text)) {
                return menuList.get(i).text;
            }
        }
        return MenuUtils.getStringWithFallback(context, menuKey, defaultText);
    }
}
