package hik.business.bbg.appportal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user can grant the permissions that were
 * refused with "don't ask again".
 */
public class AppSettingsNavigator {

    private AppSettingsNavigator() {
    }

    /**
     * Same page as {@link #openAppDetailSettings(Context)}; the home pages use this name.
     */
    public static void openAppSettings(Context context) {
        openAppDetailSettings(context);
    }

    /**
     * Opens the application details settings of this package. Does nothing when the context is
     * null (a fragment already detached) or when no settings screen can handle the request.
     */
    public static void openAppDetailSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Outside an activity the settings screen needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.warn("no activity for " + Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
    }
}
