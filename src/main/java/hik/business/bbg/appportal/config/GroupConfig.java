/*
 * Holds menu keys grouped under named groups, each key flagged for whether it shows on the home
 * page, and answers queries by scanning the public list in order. For example, groups A {k1 shown,
 * k2 hidden} and B {k3 shown} give [k1, k3] as frequent keys and [k2] as not frequent.
 */
package hik.business.bbg.appportal.config;

import java.util.ArrayList;
import java.util.List;

public class GroupConfig {

    public static class Group {
        private String groupName;
        private List<MenuItemBean> menuItem;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<MenuItemBean> getMenuItem() {
            return menuItem;
        }

        public void setMenuItem(List<MenuItemBean> menuItem) {
            this.menuItem = menuItem;
        }

        public static class MenuItemBean {

            private String menuKey;
            /**
             * Primitive flag defaulting to false, so an item never given a value lands in the not
             * frequent list.
             */
            private boolean showHome;

            public String getMenuKey() {
                return menuKey;
            }

            public void setMenuKey(String menuKey) {
                this.menuKey = menuKey;
            }

            public boolean isShowHome() {
                return showHome;
            }

            public void setShowHome(boolean showHome) {
                this.showHome = showHome;
            }
        }
    }

    /**
     * Public and mutable, so callers may fill or replace it directly; every query below walks it
     * afresh and keeps no derived index.
     */
    public List<Group> list = new ArrayList<>();


    /**
     * Result keeps group order, then item order within each group, and repeats a duplicate key as
     * often as it appears.
     */
    public List<String> getFrequentlyKey() {
        List<String> menuKeys = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<Group.MenuItemBean> menuItems = list.get(i).getMenuItem();
            for (int i1 = 0; i1 < menuItems.size(); i1++) {
                if (menuItems.get(i1).showHome) {
                    menuKeys.add(menuItems.get(i1).menuKey);
                }
            }
        }
        return menuKeys;
    }

    public List<String> getNotFrequentlyKey() {
        List<String> menuKeys = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<Group.MenuItemBean> menuItems = list.get(i).getMenuItem();
            for (int i1 = 0; i1 < menuItems.size(); i1++) {
                if (!menuItems.get(i1).showHome) {
                    menuKeys.add(menuItems.get(i1).menuKey);
                }
            }
        }
        return menuKeys;
    }

    /**
     * Returns every key in the given group whatever its showHome flag, in item order.
     */
    public List<String> getKeyByGroup(Group group) {
        List<String> menuKeys = new ArrayList<>();
        List<Group.MenuItemBean> menuItems = group.getMenuItem();
        for (Group.MenuItemBean menuItem : menuItems) {
            menuKeys.add(menuItem.menuKey);
        }
        return menuKeys;
    }

    /**
     * Returns the name of the first group in list order that contains the key, so a key listed
     * under two groups reports only the earlier one.
     */
    public String getGroupName(String key) {
        for (int i = 0; i < list.size(); i++) {
            List<Group.MenuItemBean> menuItems = list.get(i).getMenuItem();
            for (Group.MenuItemBean menuItem : menuItems) {
                if (key.equals(menuItem.menuKey)) {
                    return list.get(i).getGroupName();
                }
            }
        }
        // Fallback name for a key found in no group, including when the list is empty.
        return "未分组";
    }

    /**
     * Same first-match scan as getGroupName; an unknown key yields false, the same answer as a key
     * present with showHome off.
     */
    public boolean getShowHome(String key) {
        for (int i = 0; i < list.size(); i++) {
            List<Group.MenuItemBean> menuItems = list.get(i).getMenuItem();
            for (Group.MenuItemBean menuItem : menuItems) {
                if (key.equals(menuItem.menuKey)) {
                    return menuItem.showHome;
                }
            }
        }
        return false;
    }
}
