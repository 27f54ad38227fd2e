package hik.common.hi.framework.menu.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the vendor framework's menu action: what a module shows for one of its menu keys.
 */
public interface IHiMenuAction {
    Fragment getMenuFragment(String menuKey);

    boolean startMenuActivity(Context context, String menuKey);
}
