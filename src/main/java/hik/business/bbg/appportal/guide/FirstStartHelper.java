/*
 * Keeps the installed version code in preferences under the "IS_FIRST_START" key, where the
 * default 0 means nothing has been saved yet. hasNewVersion compares the installed code with the
 * saved one, and saveVersion stores the installed code so later checks return false.
 */
package hik.business.bbg.appportal.guide;

import android.content.Context;

import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;

/**
 * 首次启动帮助类
 */

public class FirstStartHelper {

    private Context context;

    public FirstStartHelper(Context context) {
        this.context = context;
    }

    public boolean hasNewVersion() {
        int lastVersion = PreferenceUtils.getInt2(context, "IS_FIRST_START", 0);
        return AppUtils.getVersionCode(context) > lastVersion;
    }

    public boolean isFirstLaunch() {
        return PreferenceUtils.getInt2(context, "IS_FIRST_START", 0) == 0;
    }

    public void saveVersion() {
        PreferenceUtils.putInt(context, "IS_FIRST_START", AppUtils.getVersionCode(context));
    }


}
