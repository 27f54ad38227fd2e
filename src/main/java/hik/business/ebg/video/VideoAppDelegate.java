package hik.business.ebg.video;

import android.content.res.Configuration;

import java.util.Map;

import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

/**
 * The live video module's delegate: adds its menu and follows the portal's sign-in.
 */
@HiModuleAnnotation(
        moduleName = "b_ebg_video",
        menuKey = VideoMenuAction.MENU_REALPLAY,
        menuImage = "ebg_video_ic_menu_realplay",
        menuTabImage = "ebg_video_ic_menu_realplay"
)
@HiApplicationDelegateAnnotation
public class VideoAppDelegate implements IHiApplicationDelegate {

    /**
     * True while the signed-in identity is valid; a live view starts only then.
     */
    public static boolean CTGT_VALIDE = false;

    @Override
    public void onCreate() {
        HiMenuManager.getInstance().addMenuAction(new VideoMenuAction());
    }

    /**
     * The portal's login result (type 1001000) sets the identity valid on success and invalid
     * otherwise; other notices are ignored.
     */
    @Override
    public void receiveRemoteNotification(boolean isFrontEnd, Map<String, Object> data) {
        if ("b-bbg-appportal".equals(data.get("module")) && "1001000".equals(data.get("type_id"))) {
            CTGT_VALIDE = "success".equals(data.get("result"));
        }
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
}
