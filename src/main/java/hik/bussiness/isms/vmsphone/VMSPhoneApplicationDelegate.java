/*
 * Registers the module's menu action when the framework creates the module. Its annotations give
 * the module name, menu key and images, matching the module info's first menu entry. Every other
 * lifecycle callback is left empty, so notifications, foreground and background changes,
 * configuration changes and memory warnings do nothing here.
 */
package hik.bussiness.isms.vmsphone;

import android.content.res.Configuration;

import java.util.Map;

import hik.bussiness.isms.vmsphone.menu.VmsPhoneMenuAction;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

/**
 * Application delegate of the video module: registers the module's menu action.
 */
@HiModuleAnnotation(
        moduleName = "b_vmsphone",
        menuKey = "vmsphone_preview",
        menuImage = "vmsphone_ic_menu_preview",
        menuTabImage = "vmsphone_ic_menu_preview"
)
@HiApplicationDelegateAnnotation
public class VMSPhoneApplicationDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
        // A new VmsPhoneMenuAction is added each time onCreate runs; nothing in this class removes
        // it, since onTerminate is empty.
        HiMenuManager.getInstance().addMenuAction(new VmsPhoneMenuAction());
    }

    @Override
    public void receiveRemoteNotification(boolean isMultiModule, Map<String, Object> data) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
