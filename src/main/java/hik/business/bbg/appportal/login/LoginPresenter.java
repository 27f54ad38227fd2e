/*
 * Drives the login screen: it reads stored preferences (ticket, user name, recent login mode,
 * verify-code flag, server address and port) to pick which login step to show, validates the form
 * through LoginFormView, and starts account, SMS or ticket-based auto login through the UPM
 * control or SendSMSControl. The login calls take a callback from the caller, while the public
 * onXxx methods hold the result handling: they update preferences, the view, the operation log and
 * the remote notification. Most shared state lives in preferences, so later calls reread it
 * instead of trusting the fields. The SMS countdown runs on a java.util.Timer thread and posts
 * view updates back with runOnUiThread.
 */
package hik.business.bbg.appportal.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.notification.RemoteNotificationSender;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.config.MyConfig;
import hik.business.bbg.appportal.login.errordesc.ErrorDescUtils;
import hik.business.bbg.appportal.login.sms.SendSMSControl;
import hik.business.bbg.appportal.test.TestConfig;
import hik.business.bbg.appportal.util.AddressUtil;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.ToastUtil;
import hik.business.bbg.publicbiz.log.OperationLogUploader;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginPresenter {

    // Preference keys and stored values
    private static final String USER_NAME = "USER_NAME";
    /**
     * Used as a suffix on the stored user name, so the fingerprint setting is kept per user; user
     * "user01" reads the key "user01FINGER_LOGIN".
     */
    private static final String FINGER_LOGIN = "FINGER_LOGIN";
    private static final String IS_NEED_VERIFY = "IS_NEED_VERIFY";
    private static final String AUTO_LOGIN_TICKET = "AUTO_LOGIN_TICKET";
    private static final String RECENT_LOGIN_MODE = "RECENT_LOGIN_MODE";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String SMS = "SMS";
    private static final String ADDRESS = "ADDRESS";
    private static final String PORT = "PORT";
    private static final String PASSWORD = "PASSWORD";
    private static final String PHONE_NO = "PHONE_NO";
    /**
     * Holds an epoch-millisecond time until which the SMS resend countdown should keep running;
     * SMS login success writes 0.
     */
    private static final String VERIFY_RECOVER_TIME = "VERIFY_RECOVER_TIME";

    /**
     * At most one timer is kept; startCountdown and stopCountdown cancel the previous one before
     * replacing or dropping it.
     */
    private Timer countdownTimer;
    /**
     * Written both from the timer thread in tickCountdown and from the UI thread in
     * resetCountdown.
     */
    private long countdownSeconds=60L;

    private Activity activity;
    /**
     * These four fields are a cache that resolveLoginStep refills from preferences on each call.
     */
    private String autoTicket = "";
    private String recentLoginMode = "";
    private boolean openFingerLoginInSetting = false;
    private boolean isNeedVerify = false;
    private LoginFormView view;

    public LoginPresenter(Activity activity, LoginFormView loginFormView) {
        this.view = loginFormView;
        this.activity = activity;
    }

    /**
     * Returns the login step: 0 account login, 1 account login with verify code, 2 phone login,
     * 3 fingerprint login, 4 auto login, 5 auto login without usable fingerprint.
     */
    public int resolveLoginStep() {
        // The default is "", so a missing user name gives the key "FINGER_LOGIN"; only a null
        // result skips the per-user lookup.
        String user = PreferenceUtils.getString2(activity, USER_NAME, "");
        if (user == null) {
            openFingerLoginInSetting = false;
        } else {
            openFingerLoginInSetting = PreferenceUtils.getBoolean2(activity, user + FINGER_LOGIN, false);
        }
        isNeedVerify = PreferenceUtils.getBoolean2(activity, IS_NEED_VERIFY, false);
        autoTicket = PreferenceUtils.getString2(activity, AUTO_LOGIN_TICKET, "");
        recentLoginMode = PreferenceUtils.getString2(activity, RECENT_LOGIN_MODE, ACCOUNT);
        LogUtils.debug("user " + user);
        LogUtils.debug("openFingerLoginInSetting " + openFingerLoginInSetting);
        LogUtils.debug("isNeedVerify " + isNeedVerify);
        LogUtils.debug("autoTicket " + (autoTicket.isEmpty() ? "" : "***"));
        LogUtils.debug("recentLoginMode " + recentLoginMode);
        // Without a stored ticket only manual steps 0 to 2 are possible. For example, no ticket
        // and recent mode SMS shows the phone form and returns 2. Step 2 is the only branch that
        // touches the view itself.
        if (autoTicket.isEmpty()) {
            if (recentLoginMode.equals(ACCOUNT)) {
                if (isNeedVerify) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                view.showPhoneLogin();
                return 2;
            }
        }
        // With a ticket the per-user fingerprint setting decides: enabled with a supporting,
        // enrolled device gives 3; enabled but unusable gives 5; disabled gives 4.
        if (openFingerLoginInSetting) {
            if (MyConfig.DEVICE.isSupportFinger && MyConfig.DEVICE.hasEnrolledFingerprints) {
                return 3;
            } else {
                return 5;
            }
        }
        return 4;
    }

    /**
     * Stricter than resolveLoginStep: it needs a ticket, device support with enrolled
     * fingerprints, a non-empty user name and that user's fingerprint flag, and it returns false
     * if any one is missing.
     */
    private boolean canFingerLogin() {
        String ticket = PreferenceUtils.getString2(activity, AUTO_LOGIN_TICKET, "");
        if (ticket.isEmpty()) {
            return false;
        }
        //判断设备是否支持指纹
        if (MyConfig.DEVICE.isSupportFinger && MyConfig.DEVICE.hasEnrolledFingerprints) {
            String user = PreferenceUtils.getString2(activity, USER_NAME, "");
            if (user != null && !user.equals("")) {
                return PreferenceUtils.getBoolean2(activity, user + FINGER_LOGIN, false);
            }
        }
        return false;

    }

    /**
     * Narrows the form only when the configured mode list holds exactly one of "account" and
     * "sms". A list with both, or with neither, leaves the view and stored mode unchanged. For
     * example, ["account"] shows the account form, stores ACCOUNT, hides the switch button and
     * shows the fingerprint button if canFingerLogin allows.
     */
    public void applyLoginMode() {
        APPPortalConfig appPortalConfig = AssetConfig.getConfig();
        if (!AssetConfig.isLoginModeEmpty()) {
            List<String> mode = appPortalConfig
                    .getConfig().getLoginMode();
            boolean containAccount = false;
            boolean containSMS = false;
            // Matching is exact and case-sensitive; other entries in the list are ignored.
            for (int i = 0; i < mode.size(); i++) {
                if (mode.get(i).equals("account")) {
                    containAccount = true;
                }
                if (mode.get(i).equals("sms")) {
                    containSMS = true;
                }
            }
            LogUtils.debug("containAccount " + containAccount);
            LogUtils.debug("containSMS " + containSMS);
            if (containAccount && !containSMS) {
                view.showAccountLogin();
                // Storing the mode keeps isAccountMode and the next resolveLoginStep consistent
                // with what is shown.
                PreferenceUtils.putString(activity, RECENT_LOGIN_MODE, ACCOUNT);
                view.changeLoginBtn.setVisibility(View.GONE);
                if (canFingerLogin()) {
                    view.fingerLoginBtn.setVisibility(View.VISIBLE);
                }
            }
            if (!containAccount && containSMS) {
                view.showPhoneLogin();
                PreferenceUtils.putString(activity, RECENT_LOGIN_MODE, SMS);
                view.changeLoginBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rereads the stored flag, shows the matching account form and returns the same codes
     * resolveLoginStep uses: 1 with a verify code, 0 without.
     */
    public int refreshNeedVerify() {
        isNeedVerify = PreferenceUtils.getBoolean2(activity, IS_NEED_VERIFY, false);
        if (isNeedVerify) {
            view.showAccountVerifyLogin();
            return 1;
        } else {
            view.showAccountLogin();
            return 0;
        }
    }


    /**
     * 账号密码登录
     */
    public void accountLogin(UPMDataSource.LoginCallback callBack) {
        // Validation failures show their own toast, so no request is sent and the form state is
        // left as is.
        if (!checkAccountLoginReady()) {
            return;
        }

        // The user name is trimmed; the password and verify code are sent as typed.
        String user = view.userNameEt.getText().toString().trim();
        String pwd = view.passwordEt.getText().toString();
        String verifyCode = view.verifyEt.getText().toString();

        // Server address and port come from preferences, not the form; an invalid address stops
        // here, before the user name is saved.
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");

        if (!AddressUtil.isValidAddress(address)) {
            ToastUtil.showToast(activity, activity.getString(R.string.isms_portal_server_address_error), 1);
            return;
        }

        // The user name is saved before the result is known, so autoLogin2 and the per-user
        // fingerprint key use it even if this login fails.
        PreferenceUtils.putString(activity, USER_NAME, user);

        view.setLoggingInState();
        // The request is logged only when TestConfig.autoLogin is set, and the password is left
        // out of the message.
        if (TestConfig.autoLogin) {
            LogUtils.debug("发送登录请求： user " + user + "verify" + verifyCode);

        }
        APPPortalApplication.getUPMControl().login(user, pwd, verifyCode, true, address, port, callBack);
    }

    /**
     * Storing the ticket makes the next resolveLoginStep return 3, 4 or 5. Clearing the verify
     * flag returns the next account form to the plain variant.
     */
    public void onAccountLoginSuccess(String ticket, int requestCode) {
        // 保存最近登录方式
        PreferenceUtils.putString(activity, AUTO_LOGIN_TICKET, ticket);
        PreferenceUtils.putBoolean(activity, IS_NEED_VERIFY, false);
        PreferenceUtils.putString(activity, RECENT_LOGIN_MODE, ACCOUNT);
        // 添加登录日志
        OperationLogUploader.getInstance().logOperationLegacy("isecure", "portalphone",
                "log.moduleId.logMenu_portal.displayName", "log.action.login.displayName", activity.getString(R.string.isms_portal_app_login), "1");
        RemoteNotificationSender.sendLoginResult("success", "account");
        view.setIdleState();
    }

    public void onAccountLoginError(int errorCode, String rawMsg, boolean hasVerifyCode) {
        LogUtils.debug(" errorCode" + errorCode);
        LogUtils.debug(" rawMsg" + rawMsg);
        // Clearing the ticket sends the next resolveLoginStep back to a manual step (0, 1 or 2).
        PreferenceUtils.putString(activity, AUTO_LOGIN_TICKET, "");
        RemoteNotificationSender.sendLoginResult("failed", "account");
        String errorStr = ErrorDescUtils.getLoginErrorDesc(errorCode, rawMsg);
        ToastUtil.showToast(activity, errorStr + "", 0);
        view.setIdleState();
        // Listed codes either clear the password or mark one field in the error color. Any other
        // code gets only the toast.
        switch (errorCode) {
            case 112201731:
            case 112201735:
            case 112201749:
            case 112201751:
                view.clearPassword();
                break;
            case 112201734:
            case 112201740:
                view.setErrorColor(view.userNameEt);
                break;
            case 112201758:
                view.setErrorColor(view.verifyEt);
                break;
        }
        // The flag persists, so checkAccountLoginReady validates the verify field from now on; a
        // fresh image is fetched because the old code is no longer usable.
        if (hasVerifyCode) {
            PreferenceUtils.putBoolean(activity, IS_NEED_VERIFY, true);

            view.showAccountVerifyLogin();
            view.clearVerifyCode();
            refreshVerifyCode();
        }
    }

    /**
     * The ticket passed in is not stored, so the next launch still needs a manual login.
     */
    public void onPasswordModified(String ticket) {
        RemoteNotificationSender.sendLoginResult("modifypwd", "account");
        view.setIdleState();
    }

    public void onVerifyRequired() {
        view.showAccountVerifyLogin();
        refreshVerifyCode();
    }

    //绘制验证码
    public void refreshVerifyCode() {
        // When the network type equals AppUtils.defaultNetworkType, a bad-network toast is shown
        // and no image is requested.
        if (AppUtils.getNetworkType(activity) == AppUtils.defaultNetworkType) {
            ToastUtil.showToast(activity, activity.getString(R.string.isms_portal_bad_network), 0);
            return;
        }
        // Unlike accountLogin, the user name is sent untrimmed here.
        String user = view.userNameEt.getText().toString();
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");
        APPPortalApplication.getUPMControl().getVerifyCode(user, 250, 50, address, port, new UPMDataSource.ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null bitmap is taken to mean no code is required: the flag is cleared in
                // memory and in preferences, and the verify row is hidden.
                if (null == bitmap) {
                    isNeedVerify = false;
                    PreferenceUtils.putBoolean(activity, IS_NEED_VERIFY, false);
                    view.layoutVerify.setVisibility(View.GONE);
                } else {
                    view.verifyView.setImageBitmap(bitmap);
                }

            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(activity, ErrorDescUtils.getLoginErrorDesc(i, s) + "", 0);
            }
        });
    }

    public boolean checkAccountLoginReady() {
        // Reads preferences rather than the field, because the error and image handlers change the
        // stored flag.
        isNeedVerify = PreferenceUtils.getBoolean2(activity, IS_NEED_VERIFY, false);
        LogUtils.debug("isNeedVerify: " + isNeedVerify);
        int errorStep;
        if (isNeedVerify) {
            errorStep = view.validateAccountLoginWithVerify();
        } else {
            errorStep = view.validateAccountLogin();
        }
        // A validator returns 0 when the form is complete; any other value is an error step passed
        // to getErrorMessage for the toast.
        if (errorStep != 0) {
            view.showToast(activity, view.getErrorMessage(errorStep));
            return false;
        }
        return true;
    }

    /**
     * No validation is done here: the stored user name, ticket, address and port are passed on as
     * they are, even when empty.
     */
    public void autoLogin2(UPMDataSource.LoginCallback callBack) {
        String userCode = PreferenceUtils.getString2(activity, USER_NAME, "");
        String ticket = PreferenceUtils.getString2(activity, AUTO_LOGIN_TICKET, "");
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");
        APPPortalApplication.getUPMControl().autoLogin(userCode, ticket, address, port, callBack);
    }

    public void onAutoLoginSuccess() {
        OperationLogUploader.getInstance().logOperationLegacy("isecure", "portalphone",
                "log.moduleId.logMenu_portal.displayName", "log.action.login.displayName", activity.getString(R.string.isms_portal_app_login), "1");
        RemoteNotificationSender.sendLoginResult("success", "auto_login");
        view.setIdleState();
    }

    /**
     * Auto-login failures share the account handling, so they also clear the ticket and may switch
     * on the verify-code form.
     */
    public void onAutoLoginError(int i, String errorMessage, boolean hasVerify) {
        onAccountLoginError(i, errorMessage, hasVerify);
    }

    /**
     * Disables the get-code button before the request. Failure re-enables it. Success saves a
     * resume time 60 s ahead and starts a 60-second countdown.
     */
    public void sendSmsCode() {
        if (!checkSmsSendReady()) {
            return;
        }

        String phoneNumber = view.phoneNoEt.getText().toString();
        // The phone number is saved before the request, so autoLoginByPhone2 later reads it.
        PreferenceUtils.putString(activity, PHONE_NO, phoneNumber);
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");

        SendSMSControl sendSMSControl = new SendSMSControl();
        view.setGetSmsEnabled(false);
        sendSMSControl.getSmsCode(address, port, phoneNumber, new UPMDataSource.LoginCallback() {
            @Override
            public void onSuccess(@Nullable String s, int i) {
                saveVerifyRecoverTime();
                startCountdown(60);
            }

            @Override
            public void onNeedModifyPassword(int i, String s, @Nullable String s1) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage, boolean needVerifyCode, int failNum, long lockTime) {
                view.setGetSmsEnabled(true);
                ToastUtil.showToast(activity, errorMessage, Toast.LENGTH_SHORT);
                if(errorCode == 112197633||errorCode == 112201763||errorCode == 112201765){
                    view.setErrorColor(view.phoneNoEt);
                }
            }
        });
    }

    /**
     * Restores a countdown that was still running, using the saved time. With no saved value the
     * default is now, so the remaining time is 0 and nothing starts. For example, a resume time
     * 42,500 ms ahead gives 42 seconds, because the division truncates. After SMS login success
     * the stored 0 gives a negative value, so no countdown starts.
     */
    public void resumeVerifyCountdown() {
        view.showPhoneLogin();
        long currentTime = System.currentTimeMillis();
        long recoverTime = PreferenceUtils.getLong2(activity, VERIFY_RECOVER_TIME, currentTime);
        long remainingTime = recoverTime - currentTime;
        if (remainingTime > 0) {
            int remainingSeconds = (int) (remainingTime / 1000);
            startCountdown(remainingSeconds);
        }
    }

    /**
     * The task runs at once and then every 1000 ms. With deadline 60, the first run shows 59, the
     * run at 59 s shows 0, and the run at 60 s ends the countdown.
     */
    private void startCountdown(int deadline) {
        countdownSeconds = deadline;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdownSeconds <= 0) {
                    countdownSeconds = 0;
                    onCountdownEnd();
                } else {
                    tickCountdown();
                }
            }
        }, 0, 1000);
    }

    /**
     * 60000 ms matches the 60-second countdown started after a successful send, so
     * resumeVerifyCountdown picks up where it left off.
     */
    private void saveVerifyRecoverTime() {
        long recoverTime = System.currentTimeMillis() + 60000L;
        PreferenceUtils.putLong(activity, VERIFY_RECOVER_TIME, recoverTime);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Runs on the timer thread; the view update is posted to the UI thread because views must be
     * touched there.
     */
    private void tickCountdown() {
        countdownSeconds--;
        activity.runOnUiThread(this::refreshCountdownView);
    }

    private void refreshCountdownView() {
        view.updateSmsCountdown(countdownSeconds);
    }

    private void onCountdownEnd() {
        activity.runOnUiThread(this::resetCountdown);
    }

    /**
     * Runs on the UI thread: it cancels the timer so the task stops firing, then shows 0.
     */
    private void resetCountdown() {
        countdownSeconds = 0;
        stopCountdown();
        view.updateSmsCountdown(countdownSeconds);
    }

    /**
     * Mirrors accountLogin: validation first, then the phone number is saved and the form is
     * switched to its logging-in state before SendSMSControl sends the request.
     */
    public void loginBySms(UPMDataSource.LoginCallback callback) {
        if (!checkSmsLoginReady()) {
            return;
        }
        SendSMSControl control = new SendSMSControl();
        String phone = view.phoneNoEt.getText().toString();
        String verifyCode = view.smsVerifyEt.getText().toString();
        PreferenceUtils.putString(activity, PHONE_NO, phone);
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");
        view.setLoggingInState();
        control.loginBySMS(address, port, phone, verifyCode, callback);
    }

    /**
     * A missing preference counts as account mode, matching the default in resolveLoginStep.
     */
    public boolean isAccountMode() {
        return ACCOUNT.equals(PreferenceUtils.getString2(activity, RECENT_LOGIN_MODE, ACCOUNT));
    }

    /**
     * Uses the phone number saved by sendSmsCode or loginBySms together with the stored ticket;
     * the literal 2 is passed through unchanged.
     */
    public void autoLoginByPhone2(UPMDataSource.LoginCallback cb) {
        String phone = PreferenceUtils.getString2(activity, PHONE_NO, "");
        String ticket = PreferenceUtils.getString2(activity, AUTO_LOGIN_TICKET, "");
        String address = PreferenceUtils.getString2(activity, ADDRESS, "");
        String port = PreferenceUtils.getString2(activity, PORT, "");
        APPPortalApplication.getUPMControl().autoLoginByPhone(phone, 2, ticket, address, port, cb);
    }

    /**
     * The resume time is set to 0 so resumeVerifyCountdown starts no stale countdown. Storing the
     * ticket means the next resolveLoginStep picks an auto-login step even though the mode is SMS.
     */
    public void onSmsLoginSuccess(String ticket) {
        PreferenceUtils.putString(activity, RECENT_LOGIN_MODE, SMS);
        PreferenceUtils.putString(activity, AUTO_LOGIN_TICKET, "");
        PreferenceUtils.putLong(activity, VERIFY_RECOVER_TIME, 0);
        PreferenceUtils.putString(activity, AUTO_LOGIN_TICKET, ticket);

        // 添加登录日志
        OperationLogUploader.getInstance().logOperationLegacy("isecure", "portalphone",
                "log.moduleId.logMenu_portal.displayName", "log.action.login.displayName", activity.getString(R.string.isms_portal_app_login_sms), "1");
        RemoteNotificationSender.sendLoginResult("success", "sms");
        view.setIdleState();
    }

    /**
     * The raw server message is shown directly, unlike account errors, which go through
     * ErrorDescUtils; the ticket is cleared so no auto login follows.
     */
    public void onSmsLoginError(int i, String s) {
        ToastUtil.showToast(activity, s, 0);
        PreferenceUtils.putString(activity, AUTO_LOGIN_TICKET, "");
        RemoteNotificationSender.sendLoginResult("failed", "sms");
        view.setIdleState();
        switch (i) {
            case 112201763:
                view.setErrorColor(view.phoneNoEt);
                // falls through: the SMS code is cleared as well
            case 112197633:
            case 112201764:
                view.clearSmsCode();
                break;
        }
    }

    /**
     * Checks the form with validatePhoneLogin before a code is requested.
     */
    public boolean checkSmsSendReady() {
        int errorStep = view.validatePhoneLogin();
        if (errorStep != 0) {
            view.showToast(activity, view.getErrorMessage(errorStep));
            return false;
        }
        return true;
    }

    /**
     * Checks the form with validatePhoneSmsLogin before an SMS login is sent.
     */
    public boolean checkSmsLoginReady() {
        int errorStep = view.validatePhoneSmsLogin();
        if (errorStep != 0) {
            view.showToast(activity, view.getErrorMessage(errorStep));
            return false;
        }
        return true;
    }
}
