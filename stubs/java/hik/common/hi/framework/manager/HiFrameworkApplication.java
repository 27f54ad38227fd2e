package hik.common.hi.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

/**
 * Stand-in for the vendor module framework's application class (not served). On create it reads
 * the module list the app ships (asset {@value #MODULES_ASSET}: each module's package and the
 * classes it offers to other modules), loads each module's {@code $$HiProxy} pair, registers its
 * menus, creates its delegate and calls its onCreate. It keeps the stack of live activities and
 * forwards the application's events to the delegates.
 */
public class HiFrameworkApplication extends Application {

    static final String MODULES_ASSET = "hi_modules.json";
    private static HiFrameworkApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private int startedActivities;

    public static HiFrameworkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        HiModuleManager.getInstance().init(this);
        HiMenuManager.getInstance().clear();
        HiCoreServerClient.getInstance().reset();
        try {
            JSONArray modules = new JSONArray(readAsset(MODULES_ASSET));
            for (int i = 0; i < modules.length(); i++) {
                loadModule(modules.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't read the module list " + MODULES_ASSET, e);
        }
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
            delegate.onCreate();
        }
    }

    private void loadModule(JSONObject module) throws JSONException {
        String pkg = module.getString("package");
        try {
            IHiModuleInfoProxy info = (IHiModuleInfoProxy) newInstance(pkg + ".HiModuleInfo$$HiProxy");
            for (MenuProxyInfo menu : info.getMenuProxyInfoList()) {
                HiMenuManager.getInstance().registerMenu(new HiMenu(menu.getMenuKey(),
                        info.getModuleName(), menu.getMenuImage(), menu.getMenuTabImage()));
            }
            IHiApplicationDelegateProxy proxy =
                    (IHiApplicationDelegateProxy) newInstance(pkg + ".HiApplicationDelegate$$HiProxy");
            HiModuleManager.getInstance().addDelegate(
                    (IHiApplicationDelegate) newInstance(proxy.getCanonicalName()));
            JSONArray offers = module.optJSONArray("offers");
            for (int i = 0; offers != null && i < offers.length(); i++) {
                HiModuleManager.getInstance().addOfferedClass(Class.forName(offers.getString(i)));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't load module " + pkg, e);
        }
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The activity on top, or null when none is alive.
     */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void killAllActivity() {
        killAllActivityExcept(null);
    }

    /**
     * Finishes every live activity except those of the given class.
     */
    public void killAllActivityExcept(Class<?> keep) {
        List<Activity> alive;
        synchronized (this) {
            alive = new ArrayList<>(activities);
        }
        for (Activity activity : alive) {
            if (keep == null || activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Keeps the activity stack, and tells the delegates when the app comes to the front or goes
     * to the back.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (HiFrameworkApplication.this) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
                    delegate.enterForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                for (IHiApplicationDelegate delegate : HiModuleManager.getInstance().getDelegates()) {
                    delegate.enterBackground();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (HiFrameworkApplication.this) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
