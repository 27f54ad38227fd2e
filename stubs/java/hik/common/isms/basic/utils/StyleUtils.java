package hik.common.isms.basic.utils;

import android.graphics.Color;

/**
 * Stand-in for the vendor ISMS skin helper: the swipe-menu colours and text size.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    public static int getMenuDeleteTextColor() {
        return Color.WHITE;
    }

    public static int getMenuEditBackgroundColor() {
        return Color.parseColor("#FF9E9E9E");
    }

    public static int getMenuEditTextColor() {
        return Color.WHITE;
    }

    public static float getMenuTextSize() {
        return 14f;
    }
}
