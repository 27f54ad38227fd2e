/*
 * Wraps Android runtime permission requests for one Activity. requestPermissions stores the
 * request code, collects the permissions that are not yet granted into pendingPermissions and asks
 * the system for them. The Activity must forward its onRequestPermissionsResult call here, and
 * that method rechecks the permissions through checkPermissions. Each outcome goes to the granted
 * or denied listener if one is set, and otherwise to a Toast, so set the listeners before
 * requesting.
 */
package hik.business.bbg.appportal.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hik.business.bbg.appportal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态管理工具类
 */
public class PermissionHelper {

    /**
     * Permissions still missing from the last check. The list is cleared and refilled by
     * requestPermissions and by checkPermissions.
     */
    private Activity activity;
    private List<String> pendingPermissions;
    /**
     * Set by requestPermissions and reused by requestSystemPermissions and by
     * onRequestPermissionsResult to match results. It stays 0 until the first request.
     */
    private int requestCode;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        pendingPermissions = new ArrayList<>();
    }

    /**
     * 请求-检查权限
     */
    public void requestPermissions(int requestCode, String... permissions) {
        this.requestCode = requestCode;//设置请求码
        boolean isRequestPermission;//是否需要请求权限标志位
        pendingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {//循环权限列表
            isRequestPermission = ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED;//判断每个权限是否授权
            if (isRequestPermission) {//判断是否需要动态授权
                // The list is cleared first, so only permissions from this call are requested.
                pendingPermissions.add(permissions[i]);//将需要授权的权限放入列表
            }
        }
        if (pendingPermissions != null && !pendingPermissions.isEmpty()) {//判断需要授权列表是否为空
            String[] permissionsTemp = pendingPermissions.toArray(new String[pendingPermissions.size()]);//将列表转为拟申请的权限数组
            // Only the missing permissions are asked for: requesting A and B when A is already
            // granted sends just B.
            requestSystemPermissions(activity, permissionsTemp);//先全部申请没有授权的权限
        } else {//已全部权限
            // When nothing is missing, the system is not asked at all and the grant path runs at
            // once.
            if (grantedCallback != null) {
                grantedCallback.PermissionGrant();
            } else {
                Toast.makeText(activity, activity.getString(R.string.isms_portal_granted_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 检查权限
     */
    public void checkPermissions(String... params) {
        // Unlike requestPermissions, this never asks the system. Missing permissions only produce
        // a Toast, and the denied listener is not called.
        pendingPermissions.clear();//清空没有通过的权限
        boolean hasPermissionDismiss = false;//是否有权限没有通过
        for (int i = 0; i < params.length; i++) {//循环权限列表
            hasPermissionDismiss = ContextCompat.checkSelfPermission(activity, params[i]) != PackageManager.PERMISSION_GRANTED;//判断每个权限是否授权
            if (hasPermissionDismiss)//判断是否需要开启权限
            {
                pendingPermissions.add(params[i]);//将需要授权的权限放入列表
            }
        }
        if (pendingPermissions != null && !pendingPermissions.isEmpty()) {//存在未授予的权限
            Toast.makeText(activity, activity.getString(R.string.isms_portal_not_fully_permission), Toast.LENGTH_LONG).show();
        } else {//全部权限通过，可以进行下一步操作
            if (grantedCallback != null) {
                grantedCallback.PermissionGrant();
            } else {
                Toast.makeText(activity, activity.getString(R.string.isms_portal_granted_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 向系统请求权限
     */
    public void requestSystemPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 请求权限回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with another request code are ignored, as is an empty result array, which the
        // system returns when a request is interrupted.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            //如果第一个权限没有被允许
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Only the first permission's result decides this branch. When the rationale flag
                // is false after a denial, the denied listener or a Toast runs. When it is true,
                // the call ends without any callback.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);//shouldShowRequestPermissionRationale和是否显示拒绝选择框有关
                if (!shouldShowRequestPermissionRationale) { //选择被拒绝且不再询问，提示不能使用相应地功能
                    if (deniedCallback != null) {
                        deniedCallback.PermissionDented();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.isms_portal_prohibited_permission), Toast.LENGTH_LONG).show();
                    }

                }
            } else {//第一个请求的权限被允许
                // Rechecks every permission in the system's result array, so a later entry that is
                // still denied ends in the not-fully-granted Toast instead of the grant callback.
                checkPermissions(permissions);//进一步判断是否所有权限都授予了
            }
        }
    }

    /**
     * Null unless set. While it is null, success is shown as a Toast.
     */
    private PermissionGrantedListener grantedCallback;

    /**
     * 申请权限通过回调
     */
    public interface PermissionGrantedListener {
        public void PermissionGrant();
    }

    /**
     * 申请权限通过回调
     */
    public void setPermissionGrantedListener(PermissionGrantedListener listener) {
        this.grantedCallback = listener;
    }

    /**
     * Null unless set. While it is null, a permanent denial is shown as a Toast.
     */
    private PermissionDeniedListener deniedCallback;

    public interface PermissionDeniedListener {
        public void PermissionDented();
    }

    /**
     * 申请权限被拒绝回调
     */
    public void setPermissionDeniedListener(PermissionDeniedListener listener) {
        this.deniedCallback = listener;
    }
}
