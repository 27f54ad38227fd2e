/*
 * Lets the user set a new password at first login, using the same three-field form as the ordinary
 * change screen but with its own layout. Text watchers enable submit only when all three fields
 * hold text, and they drive a four-bar strength meter from the new password. submitPassword
 * checks, in order, that the new password matches its confirmation, is legal, has non-zero
 * strength, and that all three lengths are valid. It stops at the first failure. It then calls the
 * UPM control's modifyPassword with modifyId and the stored ADDRESS and PORT. Success returns
 * result code 100 after 600 ms; failure only shows the mapped error text and leaves all fields as
 * entered.
 */
package hik.business.bbg.appportal.login.account;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.KeyboardUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.login.errordesc.ErrorDescUtils;
import hik.business.bbg.appportal.widget.LoadingDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.util.UPMCompat;

/**
 * 首次登录修改密码界面
 */
public class FirstLoginChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True only when a modify_id extra arrived; it then hides the old-password row and fills it
     * from oldPassword.
     */
    private boolean modifyMode = false;
    private String oldPassword = "";
    private TextView submitButton;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView levelTipView;

    /**
     * Holds -1 for an empty new password, otherwise the UPMCompat strength; showStrengthLevel
     * colours bars only for -1 to 3.
     */
    private int passwordStrength = 0; //密码强度

    /**
     * Forwarded to modifyPassword as is; becomes null if the modify_id extra is missing, which
     * also leaves modifyMode false.
     */
    private String modifyId = "";
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.bbg_appportal_first_login_change_password_activity);
        // Extras must be read first, because initViews branches on modifyMode.
        readIntentExtras();
        initViews();
    }


    /**
     * 读取Intent extras
     */
    private void readIntentExtras() {
        modifyId = getIntent().getStringExtra("modify_id");
        userName = getIntent().getStringExtra("user_name");
        oldPassword = getIntent().getStringExtra("old_password");
        if (modifyId != null) {
            modifyMode = true;
        }
    }

    /**
     * 初始化界面布局
     */
    View pwdLevel1, pwdLevel2, pwdLevel3, pwdLevel4;
    /**
     * The level views must be found before the watchers can call showStrengthLevel, and oldPwdEdit
     * exists only after initTextWatchers. So the modify-mode setText must run last, and it fires
     * the watcher that counts the hidden field toward enabling submit.
     */
    protected void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        submitButton = findViewById(R.id.pwd_submit_btn);
        submitButton.setOnClickListener(this);
        // Disabled until updateSubmitEnabled sees text in all three fields.
        submitButton.setEnabled(false);
        levelTipView = findViewById(R.id.pwd_level_tip_view);

        initLevelViews();
        initTextWatchers();

        //已传入修改ID时，使用传入的旧密码
        if (modifyMode) {
            oldPwdEdit.setText(oldPassword);
            //隐藏旧密码输入框
            ((RelativeLayout)findViewById(R.id.layout_old_password)).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化输入框监听
     */
    private void initTextWatchers() {
        oldPwdEdit = findViewById(R.id.account_old_pwd_view);
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        newPwdEdit = findViewById(R.id.account_new_pwd_view);
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //新密码输入文本更新时
                updateSubmitEnabled();
                //更新密码强度
                updatePasswordStrength(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        confirmPwdEdit = findViewById(R.id.account_confirm_pwd_view);
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 初始化密码强度View
     */
    private void initLevelViews() {
        pwdLevel1 = findViewById(R.id.pwd_level1);
        pwdLevel2 = findViewById(R.id.pwd_level2);
        pwdLevel3 = findViewById(R.id.pwd_level3);
        pwdLevel4 = findViewById(R.id.pwd_level4);
        // Starts with every bar grey, the same state an emptied new-password field returns to.
        showStrengthLevel(-1);
    }

    /**
     * 获取密码强度
     */
    private void updatePasswordStrength(CharSequence s) {
        passwordStrength = UPMCompat.getPasswordStrength(userName, s.toString());
        // Empty text overrides whatever strength UPMCompat returned, forcing the grey "nothing
        // typed" state.
        if (s.toString().isEmpty()) {
            passwordStrength = -1;
        }
        showStrengthLevel(passwordStrength);
    }

    /**
     * 显示密码强度等级
     * @param strength 强度，-1 表示未输入
     */
    private void showStrengthLevel(int strength) {
        // All bars are reset to grey on each call before colouring, so a weaker password never
        // keeps colours from a stronger one; for example, strength 3 then 0 leaves only bar 1 red.
        pwdLevel1.setVisibility(View.VISIBLE);
        pwdLevel2.setVisibility(View.VISIBLE);
        pwdLevel3.setVisibility(View.VISIBLE);
        pwdLevel4.setVisibility(View.VISIBLE);

        pwdLevel1.setBackgroundColor(Color.parseColor("#1F000000"));
        pwdLevel2.setBackgroundColor(Color.parseColor("#1F000000"));
        pwdLevel3.setBackgroundColor(Color.parseColor("#1F000000"));
        pwdLevel4.setBackgroundColor(Color.parseColor("#1F000000"));
        if(strength == -1) {
            pwdLevel1.setBackgroundColor(Color.parseColor("#1F000000"));
            pwdLevel2.setBackgroundColor(Color.parseColor("#1F000000"));
            pwdLevel3.setBackgroundColor(Color.parseColor("#1F000000"));
            pwdLevel4.setBackgroundColor(Color.parseColor("#1F000000"));
        }
        // The first strength + 1 bars are coloured in order red, orange, yellow and green; 3 is
        // the only value that lights all four.
        if (strength == 0) {
            pwdLevel1.setBackgroundColor(Color.parseColor("#FA3239"));
        }
        if (strength == 1) {
            pwdLevel1.setBackgroundColor(Color.parseColor("#FA3239"));
            pwdLevel2.setBackgroundColor(Color.parseColor("#FF952C"));
        }
        if (strength == 2) {
            pwdLevel1.setBackgroundColor(Color.parseColor("#FA3239"));
            pwdLevel2.setBackgroundColor(Color.parseColor("#FF952C"));
            pwdLevel3.setBackgroundColor(Color.parseColor("#FFCC00"));
        }
        if (strength == 3) {
            pwdLevel1.setBackgroundColor(Color.parseColor("#FA3239"));
            pwdLevel2.setBackgroundColor(Color.parseColor("#FF952C"));
            pwdLevel3.setBackgroundColor(Color.parseColor("#FFCC00"));
            pwdLevel4.setBackgroundColor(Color.parseColor("#02BF0F"));
        }
    }

    /**
     * 设置提交按钮状态
     */
    private void updateSubmitEnabled() {
        // Emptiness is the only test; the content and length rules are applied later, in
        // submitPassword.
        if (oldPwdEdit.getText().toString().length() == 0
                || newPwdEdit.getText().toString().length() == 0
                || confirmPwdEdit.getText().toString().length() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // 无网络时提示并忽略提交点击
        if (v.getId() == R.id.pwd_submit_btn && AppUtils.getNetworkType(this) == AppUtils.defaultNetworkType) {
            Toast.makeText(this, getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == R.id.pwd_submit_btn) {
            submitPassword();
        } else if (v.getId() == R.id.back_btn) {
            KeyboardUtils.hideKeyboard(getCurrentFocus());
            finish();
        }
    }

    /**
     * 提交密码
     */
    private void submitPassword() {
        // Each check returns after its toast, so only the first failing rule is reported; a
        // mismatch is reported before legality, strength or length.
        final String oldPwd = oldPwdEdit.getText().toString();
        final String newPwd = newPwdEdit.getText().toString();
        final String confirmPwd = confirmPwdEdit.getText().toString();

        // 两次密码不同
        if (!newPwd.equals(confirmPwd)) {
            showToast3(getString(R.string.isms_portal_error_passowrd_inconformity));
            return;
        }

        // 新密码不合法
        if (UPMCompat.isPasswordIllegal(newPwd)) {
            showToast3(getString(R.string.isms_portal_error_passowrd_illegal));
            return;
        }

        //用户名和密码相同
        if (UPMCompat.getPasswordStrength(userName, newPwd) == 0) {
            showToast3(getString(R.string.isms_portal_error_user_passowrd_same));
            return;
        }

        // 旧密码长度不合法
        if (!PasswordLengthChecker.isValidLength(oldPwd)) {
            showToast3(getString(R.string.isms_portal_error_old_passowrd_length));
            return;
        }

        // 新密码长度不合法
        if (!PasswordLengthChecker.isValidLength(newPwd)) {
            showToast3(getString(R.string.isms_portal_error_now_passowrd_length));
            return;
        }

        // 确认新密码长度不合法
        if (!PasswordLengthChecker.isValidLength(confirmPwd)) {
            showToast3(getString(R.string.isms_portal_error_now_passowrd_length));
            return;
        }

        // Dismissed by both onSuccess and onError, so the form becomes usable again either way.
        showLoadingDialog();

        // Both preferences fall back to "" when nothing is stored.
        String mIp = PreferenceUtils.getString2(this, "ADDRESS", "");
        String mPort = PreferenceUtils.getString2(this, "PORT", "");

        // 更新密码
        APPPortalApplication.getUPMControl()
                .modifyPassword(oldPwd, newPwd, modifyId, mIp, mPort, new UPMDataSource.RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // 密码更新成功提示
                        Toast.makeText(FirstLoginChangePwdActivity.this, getString(R.string.isms_portal_change_success), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                        KeyboardUtils.hideKeyboard(getCurrentFocus());
                        // Closes the screen 600 ms after the success toast and keyboard hide,
                        // returning result code 100 to the caller.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(100);
                                finish();
                            }
                        }, 600);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // 密码更新失败提示
                        Toast.makeText(FirstLoginChangePwdActivity.this, "" +
                                ErrorDescUtils.getErrorDescByCode(errorCode), Toast.LENGTH_SHORT).show();
                        // No field is cleared here, so the user can correct the entries and submit
                        // again.
                        dismissLoadingDialog();
                    }
                });
    }

    private Dialog loadingDialog;

    public void showLoadingDialog() {
        // Each call builds a new dialog and overwrites the reference, so dismissLoadingDialog only
        // reaches the latest one.
        loadingDialog = LoadingDialog.create(this, getString(R.string.isms_portal_submitting_password));
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * A no-op when showLoadingDialog has never run.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Short toast used for each local validation message in submitPassword.
     */
    private void showToast3(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
