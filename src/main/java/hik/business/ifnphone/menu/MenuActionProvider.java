/*
 * Maps host menu keys to screens: only "ifnphone_ifncustomer" yields a new HistoryFragment, any
 * other key gets null, and no key starts an activity.
 */
package hik.business.ifnphone.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * 提供菜单对应的Fragment
 */
public class MenuActionProvider implements IHiMenuAction {

    @Override
    public Fragment getMenuFragment(String s) {
        if ("ifnphone_ifncustomer".equals(s)) {
            return new HistoryFragment();
        }
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String s) {
        return false;
    }
}
