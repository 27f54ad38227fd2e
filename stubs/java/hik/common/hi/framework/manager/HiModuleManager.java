package hik.common.hi.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

/**
 * Stand-in for the vendor framework's module registry: the modules' delegates, and the classes
 * the modules offer each other, found by the interface they implement.
 */
public class HiModuleManager {

    private static final String TAG = "HiModuleManager";
    private static final HiModuleManager INSTANCE = new HiModuleManager();

    private final List<IHiApplicationDelegate> delegates = new ArrayList<>();
    private final List<Class<?>> offeredClasses = new ArrayList<>();
    private Context applicationContext;

    public static HiModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new process: no module is loaded yet.
     */
    synchronized void init(Context context) {
        applicationContext = context;
        delegates.clear();
        offeredClasses.clear();
    }

    synchronized void addDelegate(IHiApplicationDelegate delegate) {
        delegates.add(delegate);
    }

    synchronized void addOfferedClass(Class<?> cls) {
        offeredClasses.add(cls);
    }

    synchronized List<IHiApplicationDelegate> getDelegates() {
        return new ArrayList<>(delegates);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The preferences the modules share in this app.
     */
    public SharedPreferences getCurrentModuleSharePreference(Context context) {
        return context.getSharedPreferences("hi_module_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A new object of the first offered class that implements the interface, or null.
     */
    public <T> T getNewObjectWithInterface(Class<T> type) {
        List<T> objects = getNewObjectsWithInterface(type);
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * New objects of every offered class that implements the interface. For the delegate
     * interface these are the modules' running delegates, which the framework made once.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getNewObjectsWithInterface(Class<T> type) {
        if (type == IHiApplicationDelegate.class) {
            return (List<T>) getDelegates();
        }
        List<Class<?>> classes;
        synchronized (this) {
            classes = new ArrayList<>(offeredClasses);
        }
        List<T> objects = new ArrayList<>();
        for (Class<?> cls : classes) {
            if (type.isAssignableFrom(cls)) {
                try {
                    objects.add((T) cls.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "can't create " + cls.getName(), e);
                }
            }
        }
        return objects;
    }

    /**
     * Calls a component API by its path; no module of this app serves one, so the call is only
     * logged and answers null.
     */
    public Object callComponentAPI(String path, Object arg) {
        Log.i(TAG, "component API " + path + " (" + arg + "): no module serves it");
        return null;
    }

    /**
     * Hands a notification to every module's delegate, on the main thread (the delegates change
     * views).
     */
    public void receiveRemoteNotification(boolean isFrontEnd, Map<String, Object> data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> receiveRemoteNotification(isFrontEnd, data));
            return;
        }
        for (IHiApplicationDelegate delegate : getDelegates()) {
            delegate.receiveRemoteNotification(isFrontEnd, data);
        }
    }
}
