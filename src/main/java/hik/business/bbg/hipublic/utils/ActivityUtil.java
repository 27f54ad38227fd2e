package hik.business.bbg.hipublic.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and window styling shared by the activities.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucentSystemBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * A white status bar with dark icons: the window setup of the portal's screens.
     */
    public static void initWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        setLightStatusBar(activity);
    }

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDarkStatusBar(Activity activity) {
        setDarkIcons(activity, false);
    }

    /**
     * Dark icons, for a light status bar.
     */
    public static void setLightStatusBar(Activity activity) {
        setDarkIcons(activity, true);
    }

    private static void setDarkIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
