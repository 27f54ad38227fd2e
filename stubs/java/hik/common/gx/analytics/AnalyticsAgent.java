package hik.common.gx.analytics;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the vendor analytics agent: it keeps the name of the last fragment reported and
 * sends nothing.
 */
public final class AnalyticsAgent {

    private static volatile String lastFragment;

    private AnalyticsAgent() {
    }

    public static void onFragmentCreate(Fragment fragment, String name) {
        lastFragment = name;
    }
}
