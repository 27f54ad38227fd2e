package hik.common.isms.basic.utils;

import android.graphics.Color;

/**
 * Stand-in for the vendor skin colours.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getDividerColor() {
        return Color.parseColor("#1F000000");
    }
}
