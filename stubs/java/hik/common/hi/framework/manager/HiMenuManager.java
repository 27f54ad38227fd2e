package hik.common.hi.framework.manager;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * Stand-in for the vendor framework's menu registry: the menus the modules declare, the menu
 * actions they add, and the menu list the portal shows.
 */
public class HiMenuManager {

    private static final HiMenuManager INSTANCE = new HiMenuManager();

    private final List<HiMenu> allMenus = new ArrayList<>();
    private final List<HiMenu> menuArray = new ArrayList<>();
    private final List<IHiMenuAction> actions = new ArrayList<>();

    public static HiMenuManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new process: no menu is declared yet.
     */
    synchronized void clear() {
        allMenus.clear();
        menuArray.clear();
        actions.clear();
    }

    synchronized void registerMenu(HiMenu menu) {
        allMenus.add(menu);
        menuArray.add(menu);
    }

    public synchronized void addMenuAction(IHiMenuAction action) {
        actions.add(action);
    }

    /**
     * Puts every declared menu back into the menu list.
     */
    public synchronized void loadMenus() {
        menuArray.clear();
        menuArray.addAll(allMenus);
    }

    /**
     * The live menu list; callers may sort it in place.
     */
    public List<HiMenu> getMenuArray() {
        return menuArray;
    }

    /**
     * Keeps only the menus with these keys, in the keys' order.
     */
    public synchronized void filterMenusWithOrderedMenuKeys(List<String> keys) {
        List<HiMenu> filtered = new ArrayList<>();
        for (String key : keys) {
            for (HiMenu menu : allMenus) {
                if (menu.getKey().equals(key) && !filtered.contains(menu)) {
                    filtered.add(menu);
                }
            }
        }
        menuArray.clear();
        menuArray.addAll(filtered);
    }

    /**
     * The fragment the first module that knows the key gives, or null.
     */
    public Fragment getMenuFragment(String menuKey) {
        for (IHiMenuAction action : new ArrayList<>(actions)) {
            Fragment fragment = action.getMenuFragment(menuKey);
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * True when a module started its own screen for the key.
     */
    public boolean startMenuActivity(Context context, String menuKey) {
        for (IHiMenuAction action : new ArrayList<>(actions)) {
            if (action.startMenuActivity(context, menuKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extra views (home cards, title views) come from modules' menu actions; the menu action
     * interface of this framework offers none, so there is none to give.
     */
    public View getMenuExtraView(Context context, String menuKey) {
        return null;
    }
}
