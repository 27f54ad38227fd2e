/*
 * Reads the framework's registered menu list and answers lookups on it. It groups keys by module,
 * finds a menu, its module or its tab image by key, and lists keys. It also resolves image and
 * string resources by name, falling back to a value the caller supplies.
 */
package hik.business.bbg.appportal.util;

import android.content.Context;

import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuUtils {
    /**
     * Groups keys by module in menu order, and LinkedHashMap keeps modules in order of first
     * appearance. Example: menus A(m1), B(m2) and C(m1) give {m1: [A, C], m2: [B]}.
     */
    public static Map<String, List<String>> getModuleMenuMap() {
        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        Map<String, List<String>> moduleMenuMap = new LinkedHashMap<>();

        for (HiMenu menu : menus) {
            List<String> menuKeys = moduleMenuMap.get(menu.getModuleName());
            if (menuKeys == null) {
                menuKeys = new ArrayList<>();

                moduleMenuMap.put(menu.getModuleName(), menuKeys);
            }

            menuKeys.add(menu.getKey());
        }

        return moduleMenuMap;
    }

    /**
     * A linear scan returns the first menu with the key, or null for a null key, a null list or no
     * match. The next two methods use the same scan.
     */
    public static HiMenu findMenuByKey(String menuKey) {
        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        if (menuKey == null || menus == null) {
            return null;
        }

        for (int i = 0; i < menus.size(); i++) {
            if (menuKey.equals(menus.get(i).getKey())) {
                return menus.get(i);
            }
        }

        return null;
    }

    public static String getModuleNameByKey(String menuKey) {
        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        if (menuKey == null || menus == null) {
            return null;
        }

        for (int i = 0; i < menus.size(); i++) {
            if (menuKey.equals(menus.get(i).getKey())) {
                return menus.get(i).getModuleName();
            }
        }

        return null;
    }

    public static String getTabImageByKey(String menuKey) {
        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        if (menuKey == null || menus == null) {
            return null;
        }

        for (int i = 0; i < menus.size(); i++) {
            if (menuKey.equals(menus.get(i).getKey())) {
                return menus.get(i).getTabImage();
            }
        }

        return null;
    }

    public static List<String> getMenuKeys(List<HiMenu> menuList){
        List<String> menuKeyList=new ArrayList<>();
        for(int i=0;i<menuList.size();i++){
            menuKeyList.add(menuList.get(i).getKey());
        }
        return menuKeyList;
    }

    /**
     * A result of 0 means no resource. The drawable lookup is tried first, then the image lookup,
     * and fallbackId is returned only if both give 0.
     */
    public static int getDrawableIdWithFallback(Context context, String imageName, int fallbackId) {
        int resId = ResourceUtil.getDrawableId(context, imageName);
        LogUtils.debug("getDrawableId " + resId);
        if (resId == 0) {
            resId = ResourceUtil.getImageResourceId(context, imageName);
            if (resId != 0) {
                return resId;
            }

            resId = fallbackId;
        }

        return resId;
    }

    /**
     * Looks up a string resource whose name is key. When none exists, the given value is returned
     * unchanged and a warning is logged.
     */
    public static String getStringWithFallback(Context context, String key, String value) {
        int resId = ResourceUtil.getStringId(context, key);
        if (resId == 0) {
            LogUtils.warn("没有找到字符串!请在/values/strings.xml中配置" + key + "对应的资源文本。");
        } else {
            value = context.getString(resId);
        }
        return value;
    }
}
