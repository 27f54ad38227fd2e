/*
 * Keeps boolean settings in one private preferences file, opened through the framework's
 * application context. Reads fall back to the given default, and writes are applied
 * asynchronously.
 */
package hik.business.bbg.tlnphone.push.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * The push module's stored settings (e.g. the push switch "push_status").
 */
public class SpUtils {

    private static final String NAME = "tlnphone_push";

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The file is looked up on every call rather than cached, so both methods need the module
     * manager to hold an application context already.
     */
    private static SharedPreferences prefs() {
        return HiModuleManager.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
