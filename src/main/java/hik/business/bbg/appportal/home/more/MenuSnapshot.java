/*
 * Keeps a saved copy of the commonly-used menu items, their keys and the full menu list so an edit
 * session can be rolled back. saveState clears its own three lists and fills them from the
 * caller's lists, and restoreState does the reverse into the caller's lists. Menu items pass
 * through copy() both ways, so later edits to restored items never reach the saved ones.
 */
package hik.business.bbg.appportal.home.more;

import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuSnapshot {

    private List<MenuItem2> menus = new ArrayList<>();
    private List<MenuItem2> allMenus = new ArrayList<>();
    private List<String> commonlyKeys = new ArrayList<>();

    public void saveState(List<MenuItem2> menus, List<String> commonlyKeys, List<MenuItem2> allMenuData) {
        this.menus.clear();
        for (int i = 0; i < menus.size(); i++) {
            this.menus.add(menus.get(i).copy());
        }
        this.commonlyKeys.clear();
        this.commonlyKeys.addAll(commonlyKeys);
        this.allMenus.clear();
        for (int i = 0; i < allMenuData.size(); i++) {
            this.allMenus.add(allMenuData.get(i).copy());
        }
        // Reads element 0 only when the all-menus list is not empty.
        if (!this.allMenus.isEmpty()) LogUtils.debug("allMenuData s=" + this.allMenus.get(0).type);
    }

    /**
     * Refills the caller's list objects in place rather than returning new ones, so anything
     * holding those lists sees the restored contents.
     */
    public void restoreState(List<MenuItem2> menus, List<String> commonlyKeys, List<MenuItem2> allMenuData) {
        menus.clear();
        for (int i = 0; i < this.menus.size(); i++) {
            menus.add(this.menus.get(i).copy());
        }
        commonlyKeys.clear();
        commonlyKeys.addAll(this.commonlyKeys);
        allMenuData.clear();
        for (int i = 0; i < this.allMenus.size(); i++) {
            allMenuData.add(this.allMenus.get(i).copy());
        }
        if (!this.allMenus.isEmpty()) LogUtils.debug("allMenuData r=" + this.allMenus.get(0).type);
    }

}
