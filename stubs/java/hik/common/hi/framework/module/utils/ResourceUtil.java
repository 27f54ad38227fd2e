package hik.common.hi.framework.module.utils;

import android.content.Context;

/**
 * Stand-in for the vendor framework's resource lookup by name.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A mipmap of that name, else a drawable; 0 when neither exists.
     */
    public static int getImageResourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id != 0 ? id : getDrawableId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
