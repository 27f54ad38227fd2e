package hik.common.hi.core.function.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Stand-in for the vendor core's network status helper (not served): the app's active network
 * as the system's ConnectivityManager reports it.
 */
public final class NetStatusUtil {

    private NetStatusUtil() {
    }

    /**
     * The type of the connected active network (a ConnectivityManager.TYPE_* value), or -1 when
     * there is none.
     */
    @SuppressWarnings("deprecation")
    public static int getConnectionType() {
        Context context = HiFrameworkApplication.getInstance();
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
