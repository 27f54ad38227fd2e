package hik.common.hi.framework.manager;

import android.app.Application;

/**
 * Stand-in for the vendor module framework's application class (not served): the app's
 * Application, reachable from anywhere.
 */
public class HiFrameworkApplication extends Application {

    private static HiFrameworkApplication instance;

    public static HiFrameworkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
