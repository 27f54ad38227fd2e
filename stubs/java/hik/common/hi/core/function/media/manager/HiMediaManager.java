package hik.common.hi.core.function.media.manager;

import android.content.Context;

/**
 * Stand-in for the vendor core's media manager (not served): set up once with the app's context.
 */
public final class HiMediaManager {

    private static final HiMediaManager INSTANCE = new HiMediaManager();

    private volatile Context context;

    private HiMediaManager() {
    }

    public static HiMediaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context of the given context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
