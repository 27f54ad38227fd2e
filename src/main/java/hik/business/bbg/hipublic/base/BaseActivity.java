/*
 * Base activity that removes the window title, styles the status bar through two overridable
 * hooks, closes itself on the action-bar home item, and drops pending handler work on destroy. It
 * also gives subclasses shared helpers for toasts, the loading dialog and colour lookup.
 * Subclasses change the bar style by overriding isDarkStatusBar or isTranslucentSystemBar, and
 * onCreate reads both right after super.onCreate.
 */
package hik.business.bbg.hipublic.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.bbg.hipublic.widget.dialog.TipDialogManager;
import hik.business.bbg.hipublic.widget.toast.SingleToast;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Bound to the Looper of the thread that constructs the activity; everything posted here is
     * dropped in onDestroy.
     */
    protected Handler baseHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and before any subclass sets its layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // These hooks run inside the base onCreate, so an override cannot depend on fields that a
        // subclass assigns later in its own onCreate.
        if (isTranslucentSystemBar()) {
            ActivityUtil.setTranslucentSystemBar(this);
        }
        if (isDarkStatusBar()) {
            ActivityUtil.setDarkStatusBar(this);
        } else {
            ActivityUtil.setLightStatusBar(this);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The home id is the action-bar up button, so pressing it just finishes this activity.
        if (itemId_ == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // against a destroyed activity.
        baseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected boolean isDarkStatusBar() {
        return false;
    }

    protected boolean isTranslucentSystemBar() {
        return false;
    }

    protected void showToast(String tip) {
        SingleToast.getInstance(this).show(tip).show();
    }

    protected void showToast(@StringRes int tip) {
        SingleToast.getInstance(this).show(tip).show();
    }

    /**
     * A null or empty tip falls back to the bbg_public_loading_dot string resource.
     */
    protected void showWait(@Nullable String loadingTip){
        TipDialogManager.getInstance().showLoading(this, TextUtils.isEmpty(loadingTip)? getString(R
                .string.bbg_public_loading_dot):loadingTip);
    }
    protected void hideWait(){
        TipDialogManager.getInstance().dismiss();
    }
    protected void showWaitHUI(@Nullable String loadingTip){
        TipDialogManager.getInstance().showEbgLoading(this, TextUtils.isEmpty(loadingTip)? getString(R
                .string.bbg_public_loading_dot):loadingTip);
    }

    @ColorInt
    public int getColorInt(@ColorRes int resId) {
        // API 23 and later has Context.getColor; older releases go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(resId);
        } else {
            return ContextCompat.getColor(this, resId);
        }
    }
}
