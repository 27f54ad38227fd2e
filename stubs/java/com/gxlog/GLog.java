package com.gxlog;

import android.util.Log;

/**
 * Stand-in for the vendor log library (not served): writes each line to android.util.Log while
 * the console logger is on, which it is until switched off.
 */
public final class GLog {

    private static final GLog INSTANCE = new GLog();

    private volatile boolean consoleLogger = true;

    private GLog() {
    }

    public static GLog getInstance() {
        return INSTANCE;
    }

    public void enableConsoleLogger(boolean enable) {
        consoleLogger = enable;
    }

    public static void d(String tag, String msg) {
        if (INSTANCE.consoleLogger) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (INSTANCE.consoleLogger) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (INSTANCE.consoleLogger) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (INSTANCE.consoleLogger) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
