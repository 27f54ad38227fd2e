/*
 * Builds the home screen's menu list from the framework menu manager. When the asset config has
 * home menu keys, the manager is first filtered to those keys, followed by the home page keys, in
 * that order.
 */
package hik.business.bbg.appportal.home.data;

import hik.business.bbg.appportal.config.AssetConfig;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuLoader {
    public static List<HiMenu> loadHomeMenus() {
        List<HiMenu> data = new ArrayList<>();
        List<String> homeMenmuContent = new ArrayList<>();

        if (!AssetConfig.isHomePageContentEmpty()) {
            homeMenmuContent = AssetConfig.getConfig().getConfig().getHomePageContent();
        }
        if (!AssetConfig.isHomeMenuContentEmpty()) {
            List<String> keys = AssetConfig.getConfig().getConfig().getHomeMenuContent();
            // Home page keys are appended after the home menu keys, so they come later in the
            // ordered key list given to the filter.
            keys.addAll(homeMenmuContent);
            HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(keys);
        }
        // Reads the manager's array whether or not filtering ran, so it returns whatever array the
        // manager holds at this point.
        data = HiMenuManager.getInstance().getMenuArray();
        return data;
    }
}
