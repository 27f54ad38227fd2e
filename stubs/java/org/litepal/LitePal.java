package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal (not served): keeps the application context; the app defines no tables,
 * so no database is opened.
 */
public final class LitePal {

    private static volatile Context context;

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
