/*
 * Turns menu data into MenuItem2 lists, either picked in the order of a key list or filtered by
 * excluded keys.
 */
package hik.business.bbg.appportal.home.adapter;

import hik.business.bbg.appportal.util.LogUtils;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuItemBuilder {

    /**
     * The class of the first element decides whether items are read as MenuItem2 or HiMenu. The
     * result follows the order of keys, not items, and unknown keys are skipped. Example: item
     * keys [a, b, c] with keys [c, x, a] give [c, a]. MenuItem2 entries are returned unchanged,
     * while HiMenu entries are wrapped in new type 1 items.
     */
    public static List<MenuItem2> selectItemsByKeys(List<?> items, List<String> keys) {
        List<MenuItem2> selected = new ArrayList();
        List<String> menuKeys = new ArrayList<>();

        if (items == null || keys == null || items.isEmpty() || keys.isEmpty()) {
            return selected;
        }

        // Any other element class leaves menuKeys empty, so nothing is selected.
        Class clz = items.get(0).getClass();
        LogUtils.debug("clazz = " + clz);

        // 建立所有的menu key的索引
        for (int i = 0; i < items.size(); i++) {
            if (clz == MenuItem2.class) {
                menuKeys.add(((MenuItem2) items.get(i)).menu.getKey());
            }
            if (clz == HiMenu.class) {
                menuKeys.add(((HiMenu) items.get(i)).getKey());
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            if (clz == MenuItem2.class) {
                int index = -1;
                // indexOf returns the first match, so if items repeat a key, only the earliest one
                // is used.
                if ((index = menuKeys.indexOf(keys.get(i))) != -1) {
                    MenuItem2 temp =  (MenuItem2) items.get(index);
                    selected.add(temp);
                }
            }

            if (clz == HiMenu.class) {
                MenuItem2 item = null;
                int index = -1;
                if ((index = menuKeys.indexOf(keys.get(i))) != -1) {
                    item = new MenuItem2(1);
                    item.menu = (HiMenu) items.get(index);
                    selected.add(item);
                }
            }
        }

        return selected;
    }


    /**
     * Keeps the menus' order and wraps each one as a type 1 item. A null argument gives an empty
     * list.
     */
    public static List<MenuItem2> itemsExcludingKeys(List<HiMenu> menus, List<String> excludeKeys) {
        List<MenuItem2> items = new ArrayList<>();
        if (menus == null || excludeKeys == null) {
            return items;
        }

        for (int i = 0; i < menus.size(); i++) {
            if (!excludeKeys.contains(menus.get(i).getKey())) {
                MenuItem2 item = new MenuItem2(1);
                item.menu = menus.get(i);
                items.add(item);
            }
        }
        return items;
    }
}
