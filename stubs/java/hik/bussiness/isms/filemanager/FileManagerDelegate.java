package hik.bussiness.isms.filemanager;

import android.content.res.Configuration;

import java.util.Map;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

/**
 * Stand-in for the vendor file manager module's delegate: it needs no set-up.
 */
public class FileManagerDelegate implements IHiApplicationDelegate {
    @Override
    public void onCreate() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }

    @Override
    public void receiveRemoteNotification(boolean isFrontEnd, Map<String, Object> data) {
    }
}
