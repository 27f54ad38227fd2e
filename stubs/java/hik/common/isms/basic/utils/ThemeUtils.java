package hik.common.isms.basic.utils;

import android.graphics.Color;

/**
 * Stand-in for the vendor ISMS skin helper: the theme colour.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getThemeColor() {
        return Color.parseColor("#FF1E88E5");
    }
}
