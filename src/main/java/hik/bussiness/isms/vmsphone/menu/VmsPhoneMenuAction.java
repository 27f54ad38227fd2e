/*
 * Maps a menu key to a newly built fragment for the framework's menu, so no fragment is cached
 * between calls. An unknown key gets null, and starting an activity is declined for every key.
 */
package hik.bussiness.isms.vmsphone.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.bussiness.isms.vmsphone.picturequery.PictureQueryHomeFragment;
import hik.bussiness.isms.vmsphone.playback.MultiPlaybackFragment;
import hik.bussiness.isms.vmsphone.preview.MultiPreviewFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * Gives the video module's fragments for its menu keys: the live preview ("vmsphone_preview"), the
 * playback ("vmsphone_replay") and the picture query ("vmsphone_history_pic").
 */
public class VmsPhoneMenuAction implements IHiMenuAction {

    @Override
    public Fragment getMenuFragment(String menuKey) {
        // The literal is on the left, so a null key falls through every branch to null instead of
        // throwing.
        if ("vmsphone_history_pic".equals(menuKey)) {
            return PictureQueryHomeFragment.newInstance();
        }
        if ("vmsphone_preview".equals(menuKey)) {
            return MultiPreviewFragment.newInstance();
        }
        if ("vmsphone_replay".equals(menuKey)) {
            return MultiPlaybackFragment.newInstance();
        }
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        // Returns false for every key and starts nothing.
        return false;
    }
}
