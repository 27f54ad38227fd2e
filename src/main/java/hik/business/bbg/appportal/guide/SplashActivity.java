/*
 * Shows the launch screen, then runs startup checks in a fixed chain before leaving for the guide
 * or login screen. onCreate fills the views, records fingerprint support in the shared
 * MyConfig.DEVICE, and posts checkUpdate one second later. The version result goes to
 * handleVersionInfo, which may show an update or ignore dialog; every other result goes to goMain.
 * goMain hands over to checkPush, which can show a push dialog on first launch, then to goNextOnUi
 * and jumpNext. The dialog fields hold the shown dialog so that its click handler can dismiss it.
 */
package hik.business.bbg.appportal.guide;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.MyConfig;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.login.fingerprint.FingerprintHelper;
import hik.business.bbg.appportal.test.TestConfig;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.NetUtils;
import hik.business.bbg.appportal.util.AssetUtils2;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.business.bbg.appportal.widget.TipDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.bbg.publicbiz.util.rx.RxSchedulers2;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.common.hi.core.function.utils.NetStatusUtil;
import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Single;

public class SplashActivity extends BaseActivity {

    ImageView loadingImage;
    private TextView versionText;
    private String versionName;
    private Dialog pushDialog;
    private Dialog updateDialog;
    private Dialog ignoreVersionDialog;
    /**
     * Created in onCreate and used only for the delayed update check; onDestroy drops its pending
     * callbacks so checkUpdate cannot run on a destroyed activity.
     */
    private Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setTranslucentSystemBar(this);
        setContentView(R.layout.bbg_appportal_splash_activity);
        LogUtils.debug("app portal version is 1.0.26");

        // Resets this stored value to zero on every fresh launch, before the duplicate-launch
        // check below can end onCreate.
        PreferenceUtils.putLong(this, "VERIFY_RECOVER_TIME", 0L);

        // The launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, so this instance closes at
        // once, skipping the views, the update check and the navigation.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        LogUtils.debug("checkSelfPermission " + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        initViews();
        initFingerprint();

        // onCreate runs on the main thread, so myLooper() is the main looper and checkUpdate runs
        // on the UI thread after 1000 ms.
        splashHandler = new Handler(Looper.myLooper());
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // splashHandler is still null when onCreate returned early at the brought-to-front check.
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initViews() {
        initVersionText();
        loadingImage = findViewById(R.id.loading_img);
        loadingImage.setImageResource(GuideConfig.loadingBg);
    }

    private void checkUpdate() {
        LogUtils.debug("当前版本号: " + AppUtils.getVersionCode(this));
        LogUtils.debug("调试参数: " + TestConfig.enabled + " " + TestConfig.secure);
        // With this test flag set, the whole network version check is skipped and startup goes on
        // directly.
        if (TestConfig.secure) {
            LogUtils.warn("DebugMode 跳过版本检测");
            goMain();
            return;
        }
        // A connection type of -1 means no network: a toast is shown and startup continues without
        // checking for an update.
        if (-1 == NetStatusUtil.getConnectionType()) {
            Toast.makeText(SplashActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
            goMain();
            LogUtils.debug("检查版本信息(1/3) info: 网络不可用");
            return;
        }

        // The delegate and the check flag are set here, before the lookup in the Single below
        // calls getLatestVersionInfo.
        HiVersion.getInstance().setVersionDelegate(new VersionDelegate());
        HiVersion.getInstance().setIsCheck(true);

        final SplashActivity activity = SplashActivity.this;
        // The empty string only gives map a value to run on. The version lookup runs inside map,
        // so the composed schedulers decide its thread. A thrown error reaches handleVersionError
        // and is handled the same way as "no update".
        Single.just("")
                .map(s -> {
                    LogUtils.debug("检查版本信息(3/3) getLatestVersion: " + HiVersion.getInstance().getLatestVersion());
                    return HiVersion.getInstance().getLatestVersionInfo();
                })
                .compose(RxSchedulers2.applySchedulers())
                .subscribe(info -> activity.handleVersionInfo(info), t -> activity.handleVersionError(t));
    }

    private void handleVersionInfo(DistributionXmlAppInfo info) throws Exception {
        if (info != null) {
            // minVersionCode arrives as a string and is parsed to an int by the helper. The store
            // version is already an int.
            int minVersion = NetUtils.parseIntOrDefault(info.minVersionCode);
            int storeVersion = info.versionCode;
            int ignoreVersion = PreferenceUtils.getInt2(this, "IGNORE_VERSION", 0);
            LogUtils.debug("minVersion=" + minVersion +
                    ", storeVersion=" + storeVersion +
                    ", ignoreVersion=" + ignoreVersion);
            // Both versions are written through the application context so they stay in
            // preferences after this screen closes.
            Context context = HiModuleManager.getInstance().getApplicationContext();
            PreferenceUtils.putInt(context, "MIN_VERSION", minVersion);
            PreferenceUtils.putInt(context, "STORE_VERSION", storeVersion);
            // 新版本
            if (AppUtils.isVersionOutdated(this, storeVersion)) {
                // 强制升级
                if (AppUtils.isVersionOutdated2(this, minVersion)) {
                    // Forced-update branch. This dialog cannot be cancelled, and its one button
                    // starts the upgrade without calling goMain, so the flow stops here.
                    showUpdateDialog(getString(R.string.bbg_appportal_new_version) + "V" + info.versionName, info.updateInfo);
                } else {
                    // 忽略版本过滤
                    if (AppUtils.isSameValue(storeVersion, ignoreVersion)) {
                        LogUtils.debug("忽略版本：" + ignoreVersion);
                        goMain();
                    } else {
                        // 提示更新
                        showIgnoreDialog(getString(R.string.bbg_appportal_new_version) + "V" + info.versionName, info.updateInfo, storeVersion);
                    }
                }
            } else {
                goMain();
                LogUtils.debug("已是最新版本");
            }

        } else {
            LogUtils.debug("无法获取版本信息");
            goMain();
        }
    }

    /**
     * Any lookup failure is dropped and startup goes on as if no update existed.
     */
    private void handleVersionError(Throwable throwable) throws Exception {
        goMain();
    }

    private void goMain() {
        checkPush();
    }

    /**
     * The push prompt appears only on first launch, when a push provider module is registered and
     * reports push as off. A missing provider, a thrown exception or a later launch each go
     * straight to goNextOnUi.
     */
    private void checkPush() {
        FirstStartHelper firstStartHelper = new FirstStartHelper(this);
        if (firstStartHelper.isFirstLaunch()) {
            try {
                IThphonePushProvide pushProvide = HiModuleManager.getInstance().
                        getNewObjectWithInterface(IThphonePushProvide.class);
                if (pushProvide == null) {
                    goNextOnUi();
                    return;
                }
                if (!pushProvide.getPushStatus()) {
                    showPushDialog(pushProvide);
                } else {
                    goNextOnUi();
                }
            } catch (Exception e) {
                goNextOnUi();
            }
        } else {
            goNextOnUi();
        }
    }

    void showPushDialog(final IThphonePushProvide pushProvide) {
        pushDialog = OkCancelDialog.create(this, getString(R.string.bbg_appportal_not_open_push),
                getString(R.string.bbg_appportal_cant_get_message), getString(R.string.bbg_appportal_not_open),
                getString(R.string.bbg_appportal_now_open), new OkCancelDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        // Both buttons dismiss the dialog, call openPush with opposite arguments,
                        // and then continue with navigation.
                        if (pushDialog != null) {
                            pushDialog.dismiss();
                            pushProvide.openPush(false);
                            goNextOnUi();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (pushDialog != null) {
                            pushDialog.dismiss();
                            pushProvide.openPush(true);
                            goNextOnUi();
                        }
                    }
                });
        pushDialog.show();
    }

    /**
     * This can be reached from the version subscriber callback, so navigation and finish() are
     * moved onto the UI thread. If the caller is already on the UI thread, runOnUiThread runs the
     * action at once.
     */
    private void goNextOnUi() {
        final SplashActivity activity = SplashActivity.this;
        runOnUiThread(() -> activity.goNext());
    }

    private void goNext() {
        jumpNext();
    }

    /**
     * The guide opens when FirstStartHelper reports a new version, otherwise the login screen
     * opens. Either way the splash finishes, so back does not return to it.
     */
    private void jumpNext() {
        FirstStartHelper firstStartHelper = new FirstStartHelper(this);
        if (firstStartHelper.hasNewVersion()) {
            gotoGuide();
        } else {
            gotoLogin();
        }
        finish();
    }

    /**
     * After reading, the helper is released. Any exception while probing marks the device as not
     * supporting fingerprints.
     */
    private void initFingerprint() {
        try {
            FingerprintHelper fingerprintHelper = new FingerprintHelper(this);
            MyConfig.DEVICE.isSupportFinger = fingerprintHelper.isSupportFinger();
            MyConfig.DEVICE.hasEnrolledFingerprints = fingerprintHelper.hasEnrolledFingerprints();
            LogUtils.debug("MyConfig.DEVICE.isSupportFinger " + MyConfig.DEVICE.isSupportFinger);
            LogUtils.debug("MyConfig.DEVICE.hasEnrolledFingerprints " + MyConfig.DEVICE.hasEnrolledFingerprints);
            fingerprintHelper.release();
        } catch (Exception e) {
            MyConfig.DEVICE.setNotSupport();
        }
    }

    /**
     * Version update / ignore version <=========================
     */
    public void showUpdateDialog(String title, String content) {
        final SplashActivity activity = SplashActivity.this;
        updateDialog = TipDialog.show(this, title, content, getString(R.string.bbg_appportal_now_update),
                view -> activity.onUpdateClick(view)
        );
        updateDialog.setCancelable(false);
    }

    /**
     * Starts the upgrade but does not finish or navigate, so the splash stays on screen.
     */
    private void onUpdateClick(View v) {
        updateDialog.dismiss();
        HiVersion.getInstance().upgrade(this);
    }

    public void showIgnoreDialog(String title, String content, int ignoreVersion) {
        final SplashActivity activity = SplashActivity.this;
        ignoreVersionDialog = TipDialog.showThreeButtonTip(this, title, content, getString(R.string.bbg_appportal_now_update), getString(R.string.bbg_appportal_know_later),
                getString(R.string.bbg_appportal_Ignore_version), view -> activity.onIgnoreDialogClick(ignoreVersion, view));
        ignoreVersionDialog.setCancelable(false);
    }

    /**
     * The three buttons are told apart by view id. tip_btn1 upgrades and closes the splash,
     * tip_btn2 continues without saving anything, and tip_ok continues and stores this store
     * version as ignored.
     */
    private void onIgnoreDialogClick(int ignoreVersion, View view) {
        ignoreVersionDialog.dismiss();
        if (view.getId() == R.id.tip_btn1) {
            HiVersion.getInstance().upgrade(this);
            finish();
        }

        if (view.getId() == R.id.tip_btn2) {
            goMain();
        }

        if (view.getId() == R.id.tip_ok) {
            goMain();
            // This write still runs after goMain, because finish() does not interrupt the current
            // method. The saved value lets handleVersionInfo skip this same version on the next
            // launch.
            PreferenceUtils.putInt(this, "IGNORE_VERSION", ignoreVersion);
        }
    }

    private void initVersionText() {
        // The version name read by AssetUtils2 is shown with a "V" prefix.
        versionName = "V" + AssetUtils2.getVersionName(this);
        versionText = (TextView) findViewById(R.id.splash_version);
        versionText.setText(versionName);
    }

    public void gotoLogin() {
        Intent intent = new Intent(this, LoginSettingActivity.class);
        intent.putExtra("KEY_FROM", 1);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginSettingActivity already in the task and clears the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void gotoGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }
}
