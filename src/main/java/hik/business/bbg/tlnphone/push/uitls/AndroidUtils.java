package hik.business.bbg.tlnphone.push.uitls;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * App facts the push services need.
 */
public class AndroidUtils {

    public static String getPackageName() {
        return HiModuleManager.getInstance().getApplicationContext().getPackageName();
    }
}
