/*
 * Base activity that registers each instance in the shared ActivityStack when it is created and
 * removes it when it is destroyed. On API level 19 and above it also sets an extra window flag.
 */
package hik.business.bbg.appportal.qrcode.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 扫码界面基类（沉浸状态栏）
 */
public class QRBaseActivity extends Activity {

    private ActivityStack activityStack;

    public QRBaseActivity() {
        // Fetched at construction, before onCreate, so it is ready for the push there.
        activityStack = ActivityStack.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus();
        }
        if (activityStack != null) {
            activityStack.pushActivity(this);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus() {
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        // The bitwise OR keeps existing flags set; setAttributes applies the changed parameters
        // back to the window.
        localLayoutParams.flags |= 67108864;
        window.setAttributes(localLayoutParams);
    }

    @Override
    protected void onDestroy() {
        if (activityStack != null) {
            // Removed before super.onDestroy, the mirror of the push made after super.onCreate.
            activityStack.removeActivity(this);
        }
        super.onDestroy();
    }
}
