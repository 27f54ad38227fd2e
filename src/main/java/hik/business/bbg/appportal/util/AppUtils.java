/*
 * Static helpers for the app: read the installed package's version info and compare it with a
 * version number from elsewhere, report the active network type, tint the status bar, and run
 * logout. The version checks go through getPackageInfo2, which yields null on failure, so callers
 * fall back to a code of 0. Logout clears stored credentials through PreferenceUtils before
 * bringing the login screen forward.
 */
package hik.business.bbg.appportal.util;

import hik.business.bbg.appportal.notification.RemoteNotificationSender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import hik.business.bbg.appportal.login.LoginActivity;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

/**
 * APP工具类
 */
public class AppUtils {
    /**
     * 获取NetworkType默认值,用于获取网络类型-1
     */
    public static int defaultNetworkType = -1;

    /**
     * Looks up this app's own package info. Any exception is printed and turned into a null
     * return, so callers must handle null.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);

        return packageInfo.packageName;
    }

    /**
     * Returns 0 when package info cannot be read, which a caller can't tell apart from a real code
     * of 0.
     */
    public static int getVersionCode(Context context) {
        if (getPackageInfo2(context) == null) {
            return 0;
        }

        PackageInfo packageInfo = getPackageInfo2(context);

        return packageInfo.versionCode;
    }

    /**
     * True only when the given version is strictly greater than the installed code. Example:
     * installed 12 and remote 13 gives true, while remote 12 gives false. If package info fails,
     * the installed code reads as 0, so any positive remote value counts as newer.
     */
    public static boolean isVersionOutdated(Context context, int netAppVersion) {
        return netAppVersion > getVersionCode(context);
    }

    public static boolean isVersionOutdated2(Context context, int netAppDesVersion) {
        return netAppDesVersion > getVersionCode(context);
    }

    /**
     * 判断两个int型值是否相同
     *
     * @param i1 需要比较的两个值
     * @param i2 需要比较的两个值
     * @return 两个值是否相等
     */
    public static boolean isSameValue(int i1, int i2) {
        return i1 == i2;
    }

    /**
     * 获取当前网络连接类型
     *
     * @param context 上下文
     * @return NetworkType
     */
    public static int getNetworkType(Context context) {
        int netType;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return defaultNetworkType;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return defaultNetworkType;
        }

        // The value is one of the ConnectivityManager TYPE_ constants from NetworkInfo. Only the
        // two early returns give -1.
        netType = networkInfo.getType();

        return netType;
    }

    /**
     * statusColor is a color resource id, not a color value, and is resolved through
     * getResources().getColor. Below API 21 nothing happens, and a failed lookup is printed and
     * ignored.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        try {
            // 沉浸式状态栏(5.0以上才支持)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout(Context context) {
        // The session ends on the server first. The saved password and auto-login ticket are then
        // overwritten with empty strings, the notice is sent, and the login screen opens.
        // REORDER_TO_FRONT brings an existing LoginActivity in the task forward instead of
        // stacking a new one.
        HiCoreServerClient.getInstance().logout();
        //清空密码
        PreferenceUtils.putString(context, "PASSWORD", "");
        //清除免登录票据
        PreferenceUtils.putString(context, "AUTO_LOGIN_TICKET", "");
        RemoteNotificationSender.sendMessageNotice("success");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
