/*
 * Builds and drives a login form inside an Activity, switching between account-password
 * (optionally with a verify code) and phone-SMS modes by showing or hiding field layouts.
 * initViews must run first: it looks up every view, attaches text watchers that restyle each
 * field's icon and underline as it fills or empties, and hooks a keyboard listener that swaps the
 * large and small logo. The validate methods run a fixed chain of checks that share the errorCode
 * field, so the first failing check decides the result, and its message is stored in errorMessages
 * for getErrorMessage. Saved preferences supply the restored user name, phone number, last login
 * mode and server address.
 */
package hik.business.bbg.appportal.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.util.KeyboardUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Also registered as the touch listener of every input field, though onTouch lets each event pass
 * through.
 */
public class LoginFormView implements View.OnTouchListener {
    public TextView loginBtn;
    public EditText userNameEt;
    public EditText passwordEt;
    public EditText phoneNoEt;
    public EditText smsVerifyEt;
    public EditText verifyEt;
    public TextView getSmsVerifyBtn;
    public TextView userAgreementText;
    public TextView changeLoginBtn;
    public TextView settingBtn;
    public RelativeLayout layoutUserName;
    public RelativeLayout layoutPassword;
    public RelativeLayout layoutVerify;
    public RelativeLayout layoutPhoneNo;
    public RelativeLayout layoutSmsVerify;
    public TextView fingerLoginBtn;
    public RelativeLayout layoutLogoNormal;
    public RelativeLayout layoutLogoThumbnail;
    public ImageView appLogo;
    public ImageView appLogoThumbnail;
    public TextView appLogoName;
    public TextView appLogoNameThumbnail;

    private Activity activity;
    private LinearLayout loginLayout;
    private ScrollView scrollContent;
    /**
     * Holds the message for each error code set so far; entries are overwritten on each failure
     * and never removed, so a stale message may remain for a code that later passes.
     */
    private Map<Integer, String> errorMessages = new HashMap<>();
    /**
     * Shared result of the current validation run: 0 means no failure, 1 to 6 identify which check
     * failed first.
     */
    int errorCode = 0;
    public ImageView verifyView;

    public LoginFormView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for 0 or any code no check has set yet, because only failing checks put entries
     * into the map.
     */
    public String getErrorMessage(int errorCode) {
        return errorMessages.get(errorCode);
    }

    /**
     * Resets errorCode first so a failure from an earlier run does not block these checks; e.g.
     * empty user name and empty password return 1, since checkPassword sees errorCode already set
     * and skips.
     */
    public int validateAccountLogin() {
        errorCode = 0;
        checkUserName();
        checkPassword();
        checkServerAddress();
        return errorCode;
    }

    /**
     * Same chain as account login with the verify-code field checked between password and server
     * address, so an empty verify code yields 6 only when name and password are filled.
     */
    public int validateAccountLoginWithVerify() {
        errorCode = 0;
        checkUserName();
        checkPassword();
        checkVerifyCode();
        checkServerAddress();
        return errorCode;
    }

    /**
     * Checks only the phone number and saved server address; an empty SMS code does not fail this
     * chain.
     */
    public int validatePhoneLogin() {
        errorCode = 0;
        checkPhoneNumber();
        checkServerAddress();
        return errorCode;
    }

    /**
     * Adds the SMS code check, so empty phone gives 4, filled phone with empty code gives 5, and
     * both filled but no saved address or port gives 3.
     */
    public int validatePhoneSmsLogin() {
        errorCode = 0;
        checkPhoneNumber();
        checkSmsCode();
        checkServerAddress();
        return errorCode;
    }

    /**
     * Each check returns early when an earlier check already failed, which keeps the first error
     * and its message as the result.
     */
    private void checkUserName() {
        if (errorCode != 0) {
            return;
        }

        // Reads userNameEt directly, so initViews must have run or this throws a
        // NullPointerException.
        String userName = userNameEt.getText().toString();

        if (userName.isEmpty()) {
            errorCode = 1;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_name_empty));
        }
    }

    private void checkPassword() {
        if (errorCode != 0) {
            return;
        }
        String password = passwordEt.getText().toString();
        if (password.isEmpty()) {
            errorCode = 2;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_password_empty));
        }
    }

    private void checkServerAddress() {
        if (errorCode != 0) {
            return;
        }
        // Server address and port come from preferences, not from the form; an empty string
        // default means a missing key counts as empty.
        String ip = PreferenceUtils.getString2(activity, "ADDRESS", "");
        String port = PreferenceUtils.getString2(activity, "PORT", "");
        // Either value being empty fails the check, so a saved address with no saved port still
        // returns 3.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            errorCode = 3;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_ip_port_empty));
        }
    }

    private void checkPhoneNumber() {
        if (errorCode != 0) {
            return;
        }
        String phoneNo = phoneNoEt.getText().toString();
        if (phoneNo.isEmpty()) {
            errorCode = 4;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_phone_number_empty));
        }
    }

    private void checkSmsCode() {
        if (errorCode != 0) {
            return;
        }
        String smsCode = smsVerifyEt.getText().toString();
        if (smsCode.isEmpty()) {
            errorCode = 5;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_phone_verify_code_empty));
        }
    }

    private void checkVerifyCode() {
        if (errorCode != 0) {
            return;
        }
        String verifyCode = verifyEt.getText().toString();
        if (verifyCode.isEmpty()) {
            errorCode = 6;
            errorMessages.put(errorCode, activity.getString(R.string.isms_portal_login_verify_code_empty));
        }
    }


    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
     * drawable's existing bounds and would otherwise show nothing.
     */
    public void setEditIcon(EditText editText, int iconId) {
        Drawable drawableLeft = activity.getResources().getDrawable(iconId);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        editText.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * Must be called before any method that touches the public view fields, since they are all
     * assigned here and are null until then.
     */
    public void initViews(final Activity rootView) {
        scrollContent = rootView.findViewById(R.id.scroll_content);
        scrollContent.setVerticalScrollBarEnabled(false);
        scrollContent.setHorizontalScrollBarEnabled(false);

        loginLayout = rootView.findViewById(R.id.login_layout);

        layoutUserName = rootView.findViewById(R.id.layout_user_name);
        userNameEt = rootView.findViewById(R.id.user_name_et);
        userNameEt.setOnTouchListener(this);
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing resets any error text color, then the icon and underline switch between
                // the empty and filled variants; the empty underline uses a lower alpha than the
                // filled one.
                setNormalColor(userNameEt);
                if (TextUtils.isEmpty(s)) {
                    setEditIcon(userNameEt, R.mipmap.bbg_appportal_user_name_icon2);
                    rootView.findViewById(R.id.user_name_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    setEditIcon(userNameEt, R.mipmap.bbg_appportal_user_name_icon);
                    rootView.findViewById(R.id.user_name_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutPassword = rootView.findViewById(R.id.layout_password);
        passwordEt = rootView.findViewById(R.id.password_et);
        passwordEt.setOnTouchListener(this);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the user name watcher, this one only swaps icon and underline and leaves
                // the text color unchanged.
                if (TextUtils.isEmpty(s)) {
                    setEditIcon(passwordEt, R.mipmap.bbg_appportal_passowrd_icon2);
                    rootView.findViewById(R.id.password_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    setEditIcon(passwordEt, R.mipmap.bbg_appportal_passowrd_icon);
                    rootView.findViewById(R.id.password_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutVerify = rootView.findViewById(R.id.layout_verify);
        verifyEt = rootView.findViewById(R.id.verify_et);
        verifyEt.setOnTouchListener(this);
        verifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only resets the text color; the verify field has no icon or underline swap.
                setNormalColor(verifyEt);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        layoutPhoneNo = rootView.findViewById(R.id.layout_phone_no);
        phoneNoEt = rootView.findViewById(R.id.phone_no_et);
        phoneNoEt.setOnTouchListener(this);
        phoneNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNormalColor(phoneNoEt);
                if (TextUtils.isEmpty(s)) {
                    setEditIcon(phoneNoEt, R.mipmap.bbg_appportal_phone_no_icon2);
                    rootView.findViewById(R.id.phone_no_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    setEditIcon(phoneNoEt, R.mipmap.bbg_appportal_phone_no_icon);
                    rootView.findViewById(R.id.phone_no_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutSmsVerify = rootView.findViewById(R.id.layout_sms_verify);
        smsVerifyEt = rootView.findViewById(R.id.sms_verify_et);
        getSmsVerifyBtn = rootView.findViewById(R.id.get_sms_verify_btn);
        verifyView = rootView.findViewById(R.id.verify_view);
        smsVerifyEt.setOnTouchListener(this);
        smsVerifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps icon and underline only, without resetting the text color.
                if (TextUtils.isEmpty(s)) {
                    setEditIcon(smsVerifyEt, R.mipmap.bbg_appportal_verify_icon2);
                    rootView.findViewById(R.id.sms_verify_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    setEditIcon(smsVerifyEt, R.mipmap.bbg_appportal_verify_icon);
                    rootView.findViewById(R.id.sms_verify_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginBtn = rootView.findViewById(R.id.login_btn);
        userAgreementText = rootView.findViewById(R.id.tv_user_agreement);
        // The agreement text stays in its layout-defined visibility when auto-show is off, and its
        // HTML is only built in this branch.
        if (GuideConfig.AgreementConfig.autoShow) {
            userAgreementText.setVisibility(View.VISIBLE);
            // the highlight color is written as a decimal color int
            String tempHtml = "<font color=\"#999999\">" + rootView.getString(R.string.bbg_appportal_string_user_agreement_hint)
                    + "</font><font color=" + ContextCompat.getColor(rootView, R.color.hui_brand) + ">"
                    + rootView.getString(R.string.bbg_appportal_string_user_agreement) + "</font>";
            // Html.fromHtml turns the two font spans into styled text so the hint and the
            // agreement link show in different colors.
            userAgreementText.setText(Html.fromHtml(tempHtml));
        }

        changeLoginBtn = rootView.findViewById(R.id.change_login_btn);
        fingerLoginBtn = rootView.findViewById(R.id.finger_login_btn);
        settingBtn = rootView.findViewById(R.id.setting_btn);

        layoutLogoNormal = rootView.findViewById(R.id.layout_logo_normal);
        layoutLogoThumbnail = rootView.findViewById(R.id.layout_logo_thumbnail);
        appLogo = rootView.findViewById(R.id.app_logo);
        // Both the normal and thumbnail logos use the same launcher icon, so only their layouts
        // differ when switched.
        appLogo.setImageResource(GuideConfig.launcherIcon);
        appLogoThumbnail = rootView.findViewById(R.id.app_logo_thumbnail);
        appLogoThumbnail.setImageResource(GuideConfig.launcherIcon);
        appLogoName = rootView.findViewById(R.id.app_logo_name);
        appLogoNameThumbnail = rootView.findViewById(R.id.app_logo_name_thumbnail);
        LogUtils.debug("GuideRes.logo_name_res " + GuideConfig.channelName);
        // Without a channel name both name views keep whatever text the layout gives them.
        if (GuideConfig.channelName != null){
            appLogoName.setText(GuideConfig.channelName);
            appLogoNameThumbnail.setText(GuideConfig.channelName);
        }

        // The callback gets whether the keyboard is showing and passes it to setLogoVisible to
        // swap logo layouts.
        KeyboardUtils.addKeyboardListener(rootView, visible ->
                setLogoVisible(visible));
    }

    /**
     *
     * @param visible 输入法是否在显示
     */
    private void setLogoVisible(boolean visible) {
        LogUtils.debug("visible === " + visible);
        // Exactly one of the two logo layouts is visible at a time; the keyboard showing selects
        // the thumbnail, hidden selects the normal logo.
        if (visible){
            layoutLogoNormal.setVisibility(View.GONE);
            layoutLogoThumbnail.setVisibility(View.VISIBLE);
        }else {
            layoutLogoNormal.setVisibility(View.VISIBLE);
            layoutLogoThumbnail.setVisibility(View.GONE);
        }
    }


    /**
     * Missing preferences restore empty strings, which also trigger the watchers and set the
     * empty-state icons.
     */
    public void restoreInput(Context context) {
        userNameEt.setText(PreferenceUtils.getString2(context, "USER_NAME", ""));
        phoneNoEt.setText(PreferenceUtils.getString2(context, "PHONE_NO", ""));
    }


    public void restoreLoginMode(Context context) {
        // An unset mode defaults to ACCOUNT, and any stored value other than ACCOUNT falls through
        // to phone login.
        String recentLoginMode = PreferenceUtils.getString2(context, "RECENT_LOGIN_MODE", "ACCOUNT");
        boolean isNeedVerify = PreferenceUtils.getBoolean2(context, "IS_NEED_VERIFY", false);
        LogUtils.debug("isNeedVerify " + isNeedVerify);
        LogUtils.debug("recentLoginMode " + recentLoginMode);
        // The verify flag is read for every mode but only matters here; phone login ignores it.
        if (recentLoginMode.equals("ACCOUNT")) {
            if (isNeedVerify) {
                showAccountVerifyLogin();
            } else {
                showAccountLogin();
            }
        } else {
            showPhoneLogin();
        }
    }

    /**
     * Each show method calls this first so fields from the previous mode never stay visible
     * alongside the new ones.
     */
    private void hideAllLayouts() {
        layoutUserName.setVisibility(View.GONE);
        layoutPassword.setVisibility(View.GONE);
        layoutVerify.setVisibility(View.GONE);
        layoutPhoneNo.setVisibility(View.GONE);
        layoutSmsVerify.setVisibility(View.GONE);
        layoutPhoneNo.setVisibility(View.GONE);
    }

    public void showAccountLogin() {
        hideAllLayouts();
        layoutUserName.setVisibility(View.VISIBLE);
        layoutPassword.setVisibility(View.VISIBLE);
        // The switch button shows the label for the other mode, so account modes offer SMS
        // verification and phone mode offers password.
        changeLoginBtn.setText(activity.getString(R.string.isms_portal_login_sms_verfiy));
    }

    public void showAccountVerifyLogin() {
        hideAllLayouts();
        layoutUserName.setVisibility(View.VISIBLE);
        layoutPassword.setVisibility(View.VISIBLE);
        layoutVerify.setVisibility(View.VISIBLE);
        changeLoginBtn.setText(activity.getString(R.string.isms_portal_login_sms_verfiy));
    }

    public void showPhoneLogin() {
        hideAllLayouts();
        layoutPhoneNo.setVisibility(View.VISIBLE);
        layoutSmsVerify.setVisibility(View.VISIBLE);
        changeLoginBtn.setText(activity.getString(R.string.isms_portal_login_password));
    }

    /**
     * Both methods set the same generic login-type label, overwriting the mode-specific text set
     * by the show methods.
     */
    public void refreshLoginType() {
        setLoginTypeText();
    }

    public void setLoginTypeText() {
        changeLoginBtn.setText(activity.getString(R.string.isms_portal_login_type));
    }

    /**
     * Disables the controls that could start another login or change mode while a request is in
     * progress; setIdleState reverses exactly these four.
     */
    public void setLoggingInState() {
        loginBtn.setText(activity.getString(R.string.isms_portal_is_login));
        loginBtn.setEnabled(false);
        changeLoginBtn.setEnabled(false);
        settingBtn.setEnabled(false);
        userAgreementText.setEnabled(false);
    }

    public void setIdleState() {
        loginBtn.setText(activity.getString(R.string.isms_portal_login));
        loginBtn.setEnabled(true);
        changeLoginBtn.setEnabled(true);
        settingBtn.setEnabled(true);
        userAgreementText.setEnabled(true);
    }

    public void setGetSmsEnabled(boolean enabled) {
        getSmsVerifyBtn.setEnabled(enabled);
    }

    /**
     * A positive countdown such as 30 disables the button and formats 30 into the retry text; 0 or
     * any negative value re-enables it with the plain get-code label.
     */
    public void updateSmsCountdown(long countdown) {
        if (countdown <= 0) {
            getSmsVerifyBtn.setEnabled(true);
            getSmsVerifyBtn.setText(activity.getString(R.string.isms_portal_get_verify_code));
        } else {
            getSmsVerifyBtn.setEnabled(false);
            getSmsVerifyBtn.setText(activity.getString(R.string.isms_portal_get_verify_code_again, countdown));
        }
    }

    public void clearVerifyCode() {
        verifyEt.setText("");
    }


    /**
     * The text watchers on user name, phone and verify fields reset this error color back to
     * normal as soon as the user types.
     */
    public void setErrorColor(EditText editText) {
        editText.setTextColor(Color.parseColor("#FA3239"));
    }

    public void setNormalColor(EditText editText) {
        editText.setTextColor(Color.parseColor("#B3000000"));
    }

    public void clearPassword() {
        passwordEt.setText("");
    }

    public void clearSmsCode() {
        smsVerifyEt.setText("");
    }


    /**
     * Passes 0 as the third argument to ToastUtil.showToast.
     */
    public void showToast(Context context, String content) {
        ToastUtil.showToast(context, content, 0);
    }

    /**
     * Returning false does not consume the event, so the EditText still gets its normal touch
     * handling such as focus and cursor placement.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
