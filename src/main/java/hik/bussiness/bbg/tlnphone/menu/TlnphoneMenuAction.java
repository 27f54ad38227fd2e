/*
 * Maps the framework's menu keys to the message center's three screens. Each call of
 * getMenuFragment builds a new fragment for a known key and gives null for any other key.
 * startMenuActivity opens nothing and answers false for every key.
 */
package hik.bussiness.bbg.tlnphone.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageListFragment;
import hik.bussiness.bbg.tlnphone.eventcenter.NormalMessageListFragment;
import hik.bussiness.bbg.tlnphone.eventcenter.TodoFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * The message center's menus: the to-do list, the message list and the alarm list.
 */
public class TlnphoneMenuAction implements IHiMenuAction {

    /**
     * Keys compared by equals, so they must match exactly, case included.
     */
    public static final String TODO_LIST = "tlnphone_todo_list";
    public static final String MESSAGE_CENTER = "tlnphone_message_center";
    public static final String ALARM_MESSAGE = "tlnphone_alarm_message";

    @Override
    public Fragment getMenuFragment(String menuKey) {
        if (TODO_LIST.equals(menuKey)) {
            return new TodoFragment();
        }
        if (MESSAGE_CENTER.equals(menuKey)) {
            return new NormalMessageListFragment();
        }
        if (ALARM_MESSAGE.equals(menuKey)) {
            return new AlarmMessageListFragment();
        }
        // A key that matches none of the three gives no fragment.
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        // Starts no activity for any key.
        return false;
    }
}
