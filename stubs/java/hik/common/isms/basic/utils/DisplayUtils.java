package hik.common.isms.basic.utils;

import android.content.Context;

/**
 * Stand-in for the vendor ISMS display helper: screen width and navigation bar height.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height of the navigation bar, when it shows. */
    public static int getNavigationBarHeight(Context context, boolean showing) {
        if (!showing) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
