/*
 * Tints drawables through the compat wrapper.
 */
package hik.business.bbg.hipublic.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Tints the drawable in place and returns it.
     */
    public static Drawable tint(Drawable drawable, @ColorInt int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(drawable.mutate(), color);
        return drawable;
    }
}
