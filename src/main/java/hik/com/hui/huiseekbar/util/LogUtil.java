package hik.com.hui.huiseekbar.util;

import android.util.Log;

/**
 * Debug log of the HUI seek bar.
 */
public final class LogUtil {

    private static final String TAG = "HuiSeekBar";

    private LogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
