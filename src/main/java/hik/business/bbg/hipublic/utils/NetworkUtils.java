/*
 * Classifies the active network connection by kind, for callers that branch on mobile versus
 * Wi-Fi.
 */
package hik.business.bbg.hipublic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetworkUtils {

    /**
     * The active network: 0 mobile, 1 Wi-Fi, -1 none (or another kind).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or one that is not yet connected all count as
        // none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Other kinds, such as Ethernet or VPN, also give -1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : -1;
    }
}
