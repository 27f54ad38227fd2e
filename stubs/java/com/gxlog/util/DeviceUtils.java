package com.gxlog.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the vendor log library's device helper: an id made once and kept for this install.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gxlog_device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
