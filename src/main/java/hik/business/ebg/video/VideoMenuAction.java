/*
 * Answers the framework's menu requests for the live video key by starting the live view activity.
 * It offers no fragment for any key.
 */
package hik.business.ebg.video;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import hik.business.ebg.video.realplay.RealplayActivity;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

/**
 * The module's menu: the live video menu opens the live view of the user's cameras.
 */
public class VideoMenuAction implements IHiMenuAction {

    public static final String MENU_REALPLAY = "ebgvideo_realplay";

    @Override
    public Fragment getMenuFragment(String menuKey) {
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        // Any other key returns false, so the framework knows this action did not open anything
        // for it.
        if (!MENU_REALPLAY.equals(menuKey)) {
            return false;
        }
        context.startActivity(new Intent(context, RealplayActivity.class));
        return true;
    }
}
