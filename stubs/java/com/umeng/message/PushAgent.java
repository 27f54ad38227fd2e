package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push. There is no Umeng service here: registration fails at once, so no
 * device token is ever given, and enable/disable fail the same way.
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void enable(IUmengCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void disable(IUmengCallback callback) {
        callback.onFailure("-1", "no push service");
    }
}
