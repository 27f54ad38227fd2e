/*
 * Makes a view visible and plays one short alpha blink on it.
 */
package hik.business.bbg.hipublic.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Shows the view and lets it blink once.
     */
    public static void startBlink(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation blink = new AlphaAnimation(0.2f, 1f);
        blink.setDuration(300);
        // One reverse repeat runs alpha from 0.2 to 1 in 300 ms and back again, 600 ms in all;
        // without fillAfter, the view then draws at its own alpha.
        blink.setRepeatCount(1);
        blink.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blink);
    }
}
