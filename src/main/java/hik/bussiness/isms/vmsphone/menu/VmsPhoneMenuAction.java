package hik.bussiness.isms.vmsphone.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.bussiness.isms.vmsphone.picturequery.PictureQueryHomeFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * Gives the video module's fragments for its menu keys. The preview and playback fragments
 * ("vmsphone_preview", "vmsphone_replay") join with the rest of the module.
 */
public class VmsPhoneMenuAction implements IHiMenuAction {

    @Override
    public Fragment getMenuFragment(String menuKey) {
        if ("vmsphone_history_pic".equals(menuKey)) {
            return PictureQueryHomeFragment.newInstance();
        }
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        return false;
    }
}
