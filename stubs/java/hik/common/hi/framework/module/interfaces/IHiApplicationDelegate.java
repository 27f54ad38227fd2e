package hik.common.hi.framework.module.interfaces;

import android.content.res.Configuration;

import java.util.Map;

/**
 * Stand-in for the vendor framework's module delegate: the application's events, and the
 * notifications modules send each other.
 */
public interface IHiApplicationDelegate {
    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    void enterForeground();

    void enterBackground();

    void receiveRemoteNotification(boolean isFrontEnd, Map<String, Object> data);
}
