/*
 * Runs the portal's login screen. Startup copies stored server settings and the recent login mode
 * into static config fields, builds a LoginFormView, and asks LoginPresenter which login step to
 * show. Clicks, fingerprint success and the startup auto-login step all go to presenter calls for
 * account, SMS or ticket login. When GuideConfig.TestServerConfig.debugMode is on and no CAS_NAME
 * is stored, checkCasPlatform first asks the server for sub-platforms and may send the user to
 * CasPlatformActivity. A successful login ends in enterMainPortal, which prepares menus and opens
 * MainPortalActivity. The loginMode and recentLoginMode fields hold the state shared by these
 * paths, and casDisposables ties network work to the activity's life.
 */
package hik.business.bbg.appportal.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.MenuUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.business.bbg.appportal.entry.PortalConstant;
import hik.business.bbg.appportal.entry.MenuItemInterceptor;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.implentry.host.TheHostSetting;
import hik.business.bbg.appportal.login.account.FirstLoginChangePwdActivity;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.login.cas1907.CasPlatformService;
import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform;
import hik.business.bbg.appportal.login.fingerprint.FingerprintHelper;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.business.bbg.appportal.test.DebugTransformers;
import hik.business.bbg.appportal.test.TestConfig;
import hik.business.bbg.appportal.widget.BottomDialog;
import hik.business.bbg.appportal.widget.TipDialog;
import hik.business.bbg.appportal.widget.ToastUtil;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.core.ActivityLauncher;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.network.ServiceClientFactory;
import hik.common.isms.upmservice.UPMDataSource;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Step code from LoginPresenter.resolveLoginStep; applyLoginMode branches on 0 to 5.
	 * switchLoginMode and the fingerprint dialogs change it, and auto-login failures set it back
	 * to 0.
	 */
	private int loginMode = 0;
	/**
	 * Null when construction failed in loadLoginConfig, so every use must check it first.
	 */
	private FingerprintHelper fingerprintHelper;
	
	/**
	 * Holds "ACCOUNT" or "SMS". doLogin uses it to pick the login call, and showLoginModeDialog
	 * uses it to choose which alternatives to offer.
	 */
	private String recentLoginMode = "";

	private LoginPresenter loginPresenter;

	private TextView brandText;
	private TextView productLineText1;
	private TextView productLineText2;
	private TextView copyrightText;

	/**
	 * Holds the Touch ID prompt, but showCasErrorDialog also assigns it. The dismiss calls in both
	 * flows act on whichever dialog was assigned last.
	 */
	private Dialog fingerprintDialog;
	private Dialog fingerprintErrorDialog;
	private LoginFormView viewHolder;
	/**
	 * Collects the outer Maybe from checkCasPlatform and the inner network subscription. Disposing
	 * it in onDestroy stops callbacks from reaching a destroyed activity.
	 */
	private final CompositeDisposable casDisposables = new CompositeDisposable();

	/**
	 * Sets up the window and layout, then refuses to start if GuideConfig.launcherIcon still
	 * equals the portal's own launcher mipmap. In that case the host app has not set its own icon,
	 * so the activity logs an error and finishes before any login state is loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.initWindow(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //防截屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.bbg_appportal_login_activity);

		if (R.mipmap.bbg_appportal_ic_launcher == GuideConfig.launcherIcon){
			Log.e(LoginActivity.class.getSimpleName(), "请确认设置应用图标or应用异常");
			finish();
			return;
		}

		initLoginPage();
	}

	/**
	 * The order matters: initClickListeners creates viewHolder, which the presenter needs; the
	 * presenter must exist before applyLoginMode calls resolveLoginStep.
	 */
	private void initLoginPage() {
		loadLoginConfig();
		initClickListeners();
		initLoginPresenter();
		applyLoginMode();
		initBrandViews();


	}

	@Override
	protected void onDestroy() {
		if (null != fingerprintHelper) {
			fingerprintHelper.destroy();
		}
		casDisposables.dispose();
		super.onDestroy();
	}

	private void loadLoginConfig() {
		// Copies five stored preferences into GuideConfig.TestServerConfig fields, with keys
		// mapped to fields as written: CAS_INDEX_CODE to testPassword, IS_CASCADE to
		// useTestServer, ADDRESS to serverVersion, PORT to testPort and PROXY_SCHEME to protocol.
		// The given defaults apply when a key is absent.
		GuideConfig.TestServerConfig.testPassword = PreferenceUtils.getString2(this, "CAS_INDEX_CODE", "IndexCodeIsNull");
		GuideConfig.TestServerConfig.useTestServer = PreferenceUtils.getBoolean2(this, "IS_CASCADE", false);
		GuideConfig.TestServerConfig.serverVersion = PreferenceUtils.getString2(this, "ADDRESS", "");
		GuideConfig.TestServerConfig.testPort = PreferenceUtils.getString2(this, "PORT", "");
		GuideConfig.TestServerConfig.protocol = PreferenceUtils.getString2(this, "PROXY_SCHEME", "http");

		//服务器地址，端口号存储
		PortalConstant.Shared.Values.keyValue = GuideConfig.TestServerConfig.serverVersion;
		// Reads the fields set just above, so it must stay after them: keyValue gets the stored
		// address and keyName gets the stored port.
		PortalConstant.Shared.Values.keyName = GuideConfig.TestServerConfig.testPort;

		// initLoginPresenter reads this preference again after the presenter has applied its mode.
		recentLoginMode = PreferenceUtils.getString2(this, "RECENT_LOGIN_MODE", "ACCOUNT");
		// Building FingerprintHelper can throw, for example on devices without fingerprint
		// support. The helper is left null instead of failing the screen. Code that calls
		// fingerprintHelper directly (startFingerprintAuth, onFingerprintCancel) checks for null.
		try {
			fingerprintHelper = new FingerprintHelper(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			fingerprintHelper = null;
		}
	}

	/**
	 * Creates the form, restores saved input and binds seven click handlers. The bindings cross
	 * over by name: verifyView refreshes the verify code through the presenter, and
	 * getSmsVerifyBtn runs loginWithPassword, which requests an SMS code.
	 */
	private void initClickListeners() {
		viewHolder = new LoginFormView(this);
		viewHolder.initViews(this);
		viewHolder.restoreInput((Context) this);

		viewHolder.loginBtn.setOnClickListener(this::onLoginClick);
		viewHolder.userAgreementText.setOnClickListener(this::onUserAgreementClick);
		viewHolder.verifyView.setOnClickListener(this::onSmsLoginClick);
		viewHolder.changeLoginBtn.setOnClickListener(this::onSwitchModeClick);
		viewHolder.getSmsVerifyBtn.setOnClickListener(this::onPasswordLoginClick);
		viewHolder.fingerLoginBtn.setOnClickListener(this::onFingerprintClick);
		viewHolder.settingBtn.setOnClickListener(this::onSettingsClick);

		// Only when both test flags are set, the form is pre-filled with the test account and the
		// button text marks debug login.
		if (TestConfig.enabled && TestConfig.Account.debug) {
			viewHolder.userNameEt.setText(TestConfig.Account.username);
			viewHolder.passwordEt.setText(TestConfig.Account.password);
			viewHolder.loginBtn.setText(getString(R.string.isms_portal_login_debug));
		}
	}

	private void onLoginClick(View v) {
		doLogin();
	}

	/**
	 * Each MenuItemInterceptor from HiModuleManager gets a chance to handle the click with menu id
	 * 0. Once one returns true, the rest are not called. UserAgreementActivity opens only when the
	 * list is null or empty, or when no interceptor handled the click.
	 */
	private void onUserAgreementClick(View v) {
		List<MenuItemInterceptor> interceptors = HiModuleManager.getInstance().getNewObjectsWithInterface(MenuItemInterceptor.class);
		boolean intercepted = false;
		if (interceptors != null && !interceptors.isEmpty()) {
			for (MenuItemInterceptor interceptor : interceptors) {
				if (!intercepted) {
					boolean handled = interceptor.handleMenuItemClick(0, this, v);
					intercepted = intercepted || handled;
				} else {
					intercepted = true;
				}
			}
			if (!intercepted) {
				ActivityLauncher.from(this, UserAgreementActivity.class).start();
			}
		} else {
			ActivityLauncher.from(this, UserAgreementActivity.class).start();
		}
	}

	private void onSmsLoginClick(View v) {
		loginPresenter.refreshVerifyCode();
	}

	private void onSwitchModeClick(View v) {
		switchLoginMode();
	}

	private void onPasswordLoginClick(View v) {
		loginWithPassword();
	}

	private void onFingerprintClick(View v) {
		showFingerprintLogin();
	}

	private void onSettingsClick(View v) {
		openLoginSettings();
	}

	private void initBrandViews() {
		brandText = (TextView) findViewById(R.id.brand);
		productLineText1 = (TextView) findViewById(R.id.product_line1);
		productLineText2 = (TextView) findViewById(R.id.product_line2);

		brandText.setText(GuideConfig.ServerConfig.appId);
		productLineText1.setText(GuideConfig.ServerConfig.appSecret);
		productLineText2.setText(GuideConfig.ServerConfig.branchSign);

		if (TheHostSetting.getInstance().getCopyright() != null) {
			copyrightText = (TextView) findViewById(R.id.about_copyright);
			copyrightText.setVisibility(View.VISIBLE);
			copyrightText.setText(TheHostSetting.getInstance().getCopyright());
			copyrightText.setOnClickListener(LoginActivity::onCopyrightClick2);
		}
	}

	/**
	 * Static so it can be used as a method reference without capturing the activity. A click does
	 * nothing when no host listener is registered.
	 */
	private static void onCopyrightClick2(View v) {
		if (TheHostSetting.getInstance().getTheHostListener() != null) {
			TheHostSetting.getInstance().getTheHostListener().onCopyrightClick();
		}
	}

	/**
	 * The presenter's resolveLoginStep picks the branch. 0 shows the account form, 1 marks
	 * verification as needed, 2 resumes the SMS countdown, 3 prompts for a fingerprint, 5 clears
	 * fingerprint login and 4 logs in automatically. The branches are separate if statements, so
	 * the order matters: 5 sets loginMode to 0 after the 0 branch was already tested, so the reset
	 * only affects later switchLoginMode calls.
	 */
	private void applyLoginMode() {
		loginMode = loginPresenter.resolveLoginStep();
		LogUtils.debug("换个登录的方式: " + loginMode);
		if (loginMode == 0) {
			viewHolder.showAccountLogin();
		}
		if (loginMode == 1) {
			loginPresenter.onVerifyRequired();
		}
		if (loginMode == 2) {
			loginPresenter.resumeVerifyCountdown();
		}
		if (loginMode == 3) {
			viewHolder.restoreLoginMode(this);
			viewHolder.refreshLoginType();

			String message = getString(R.string.isms_portal_verify_exist_fingerprint);
			showFingerprintDialog(message);
			// Looper.myLooper is the main looper here because this runs from onCreate. The dialog
			// is shown first, and the sensor starts listening 800 ms later.
			new Handler(Looper.myLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					startFingerprintAuth();
				}
			}, 800);
		}
		if (loginMode == 5) {
			viewHolder.restoreLoginMode(this);
			ToastUtil.showToast(LoginActivity.this,
					getString(R.string.isms_portal_inexistence_fingerprint), Toast.LENGTH_SHORT);
			// The fingerprint flag is stored per user, under the stored USER_NAME followed by
			// "FINGER_LOGIN"; for user "admin" the key is "adminFINGER_LOGIN". The stored password
			// and auto-login ticket are cleared with it.
			PreferenceUtils.putBoolean(LoginActivity.this,
					PreferenceUtils.getString2(LoginActivity.this, "USER_NAME", "") + "FINGER_LOGIN", false);
			PreferenceUtils.putString(LoginActivity.this, "PASSWORD", "");
			PreferenceUtils.putString(LoginActivity.this, "AUTO_LOGIN_TICKET", "");
			viewHolder.setIdleState();
            loginMode = 0;
		}
		// Auto-login goes through loginWithAccount (presenter autoLogin2) in account mode and
		// through loginWithSms (autoLoginByPhone2) otherwise. In debug mode with no stored
		// CAS_NAME, the cascade check runs first. Its failure falls back to the same login, and
		// its confirm opens CasPlatformActivity with request code 1.
		if (loginMode == 4) {
			viewHolder.restoreLoginMode(this);
			if (loginPresenter.isAccountMode()) {

				final String casName = PreferenceUtils.getString2(this, "CAS_NAME", "");
				if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
					viewHolder.setLoggingInState();
					checkCasPlatform(new CasLoginCallback() {
						@Override
						public void onStartCas() {
							Intent intent1 = new Intent(LoginActivity.this, CasPlatformActivity.class);
							startActivityForResult(intent1, 1);
						}

						@Override
						public void onCasFailed(int code, String error) {
							loginWithAccount();
						}
					});
				} else {
					loginWithAccount();
				}
			} else {
				String casName = PreferenceUtils.getString2(this, "CAS_NAME", "");
				if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
					viewHolder.setLoggingInState();
					checkCasPlatform(new CasLoginCallback() {
						@Override
						public void onStartCas() {
							Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
							startActivityForResult(intent, 1);
						}

						@Override
						public void onCasFailed(int code, String error) {
							loginWithSms();
						}
					});
				} else {
					loginWithSms();
				}
			}
		}
	}

	/**
	 * The presenter takes viewHolder, so initClickListeners must already have run.
	 * RECENT_LOGIN_MODE is read again after the presenter's applyLoginMode, so the field holds the
	 * stored value as of that point.
	 */
	private void initLoginPresenter() {
		loginPresenter = new LoginPresenter(this, viewHolder);
		loginPresenter.applyLoginMode();
		recentLoginMode = PreferenceUtils.getString2(this, "RECENT_LOGIN_MODE", "ACCOUNT");
	}

	/**
	 * Cycles between the forms: 0 or 1 goes to SMS mode 2; 2 goes back to the value
	 * refreshNeedVerify returns, in account mode; 3 opens the mode dialog. Example: from 0, one
	 * tap gives 2/"SMS" and a second tap gives refreshNeedVerify's result/"ACCOUNT". Codes 4 and 5
	 * do nothing.
	 */
	private void switchLoginMode() {
		LogUtils.debug("loginMode" + loginMode);
		switch (loginMode) {
			case 0:
				loginPresenter.resumeVerifyCountdown();
				loginMode = 2;
				recentLoginMode = "SMS";
				break;
			case 1:
				loginPresenter.resumeVerifyCountdown();
				loginMode = 2;
				recentLoginMode = "SMS";
				break;
			case 2:
				loginMode = loginPresenter.refreshNeedVerify();
				recentLoginMode = "ACCOUNT";
				break;
			case 3:
				loginMode = 3;
				showLoginModeDialog();
				break;
		}
	}

	/**
	 * Unlike the startup fingerprint step, authentication starts right away, with no 800 ms delay.
	 */
	private void showFingerprintLogin() {
		String message = getString(R.string.isms_portal_verify_exist_fingerprint);
		showFingerprintDialog(message);
		startFingerprintAuth();
	}

	/**
	 * KEY_FROM 2 tells the settings screen who opened it. FLAG_ACTIVITY_CLEAR_TOP reuses an
	 * existing settings instance in the task and drops the activities above it.
	 */
	private void openLoginSettings() {
		Intent intent = new Intent(this, LoginSettingActivity.class);
		intent.putExtra("KEY_FROM", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Made non-cancelable so Back cannot close it. The only way out on the user's side is the
	 * cancel button, which also stops the sensor.
	 */
	public void showFingerprintDialog(String message) {
		fingerprintDialog = TipDialog.showFingerTip(this, "Touch ID", message,
				getString(R.string.isms_portal_cancel), this::onFingerprintCancel);
		fingerprintDialog.setCancelable(false);
	}

	/**
	 * Sets loginMode to 3 so the switch button then opens the mode dialog, and cancels any sensor
	 * listen in progress.
	 */
	private void onFingerprintCancel(View v) {
		fingerprintDialog.dismiss();
		loginMode = 3;
		if (fingerprintHelper != null) {
			fingerprintHelper.cancelAuthentication();
		}
	}

	/**
	 * The single button, labelled with the password-verify string, only closes the dialog. The
	 * user then continues on the visible form.
	 */
	public void showFingerprintError(String message) {
		fingerprintErrorDialog = TipDialog.show(this,
				getString(R.string.isms_portal_verify_fingerprint),
				message,
				getString(R.string.isms_portal_verify_password),
				this::onFingerprintErrorDismiss);
	}

	private void onFingerprintErrorDismiss(View v) {
		fingerprintErrorDialog.dismiss();
	}

	/**
	 * FingerprintManager exists from API 23. With no helper, nothing is shown beyond the dialog
	 * the caller already opened.
	 */
	@TargetApi(23)
	private void startFingerprintAuth() {
		if (fingerprintHelper == null) {
			return;
		}
		fingerprintHelper.authenticate(new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				fingerprintDialog.dismiss();
				// Error code 5 is FingerprintManager.FINGERPRINT_ERROR_CANCELED, which follows
				// cancelAuthentication from the cancel button. It is skipped so a user cancel does
				// not show an error dialog.
				if (5 == errorCode) {
					return;
				} else {
					String message = getString(R.string.isms_portal_verify_failure);
					showFingerprintError(message + errString);
				}
			}

			@Override
			public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
				fingerprintDialog.dismiss();
				Toast.makeText(LoginActivity.this, getString(R.string.isms_portal_verify_success), Toast.LENGTH_SHORT).show();
				// Routes a matched fingerprint the same way as startup step 4, picking account or
				// SMS auto-login, with the cascade check first in debug mode.
				if (loginPresenter.isAccountMode()) {

					final String casName = PreferenceUtils.getString2(LoginActivity.this, "CAS_NAME", "");
					if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
						viewHolder.setLoggingInState();
						checkCasPlatform(new CasLoginCallback() {
							@Override
							public void onStartCas() {
								Intent intent1 = new Intent(LoginActivity.this, CasPlatformActivity.class);
								startActivityForResult(intent1, 1);
							}

							@Override
							public void onCasFailed(int code, String error) {
								loginWithAccount();
							}
						});
					} else {
						loginWithAccount();
					}
				} else {
					String casName = PreferenceUtils.getString2(LoginActivity.this, "CAS_NAME", "");
					if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
						viewHolder.setLoggingInState();
						checkCasPlatform(new CasLoginCallback() {
							@Override
							public void onStartCas() {
								Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
								startActivityForResult(intent, 1);
							}

							@Override
							public void onCasFailed(int code, String error) {
								loginWithSms();
							}
						});
					} else {
						loginWithSms();
					}
				}
				super.onAuthenticationSucceeded(result);
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				super.onAuthenticationHelp(helpCode, helpString);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				Toast.makeText(LoginActivity.this, getString(R.string.isms_portal_verify_again), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Kept so onLoginModeSelected can dismiss the sheet it came from.
	 */
	Dialog loginModeDialog = null;

	/**
	 * Passes null for the slot of the current mode, so the sheet offers the other credential mode
	 * plus fingerprint.
	 */
	public void showLoginModeDialog() {
		if (recentLoginMode.equals("ACCOUNT")) {
			loginModeDialog = BottomDialog.show(this,
					null, getString(R.string.isms_portal_login_sms),
					getString(R.string.isms_portal_login_fingerprint), null,
					this::onLoginModeSelected);
		} else {
			loginModeDialog = BottomDialog.show(this,
					getString(R.string.isms_portal_login_account), null,
					getString(R.string.isms_portal_login_fingerprint), null,
					this::onLoginModeSelected);
		}
	}

	/**
	 * Any choice sets loginMode to 3, so the switch button keeps opening this dialog. The account
	 * choice discards refreshNeedVerify's result. The fingerprint choice leaves recentLoginMode
	 * unchanged.
	 */
	private void onLoginModeSelected(View v) {
		loginModeDialog.dismiss();
		loginMode = 3;
		if (v.getId() == R.id.bottom_dialog_message) {
			loginPresenter.refreshNeedVerify();
			viewHolder.setLoginTypeText();
			recentLoginMode = "ACCOUNT";
			LogUtils.debug("账号登录 " + v.getId());
		} else if (v.getId() == R.id.bottom_dialog_message2) {
			viewHolder.showPhoneLogin();
			viewHolder.setLoginTypeText();
			LogUtils.debug("短信登录 " + v.getId());
			recentLoginMode = "SMS";
		} else if (v.getId() == R.id.bottom_dialog_message3) {
			String message = getString(R.string.isms_portal_verify_exist_fingerprint);
			showFingerprintDialog(message);
			viewHolder.setLoginTypeText();
			startFingerprintAuth();
			LogUtils.debug("指纹登录 " + v.getId());
		}
	}

	/**
	 * Stops early when AppUtils reports its default network type, and returns the form to idle.
	 * Otherwise recentLoginMode picks between loginWithAutoTicket (account and password) and
	 * autoLogin (SMS code). In debug mode with no CAS_NAME stored, the cascade check runs first
	 * and resets the form to idle in both callbacks.
	 */
	private void doLogin() {
		int networkType = AppUtils.getNetworkType(this);
		if (networkType == AppUtils.defaultNetworkType) {
			ToastUtil.showToast(this,
					getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT);
			viewHolder.setIdleState();
			return;
		}
		if (recentLoginMode.equals("ACCOUNT")) {
			String casName = PreferenceUtils.getString2(this, "CAS_NAME", "");
			if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
				viewHolder.setLoggingInState();
				checkCasPlatform(new CasLoginCallback() {
					@Override
					public void onStartCas() {
						viewHolder.setIdleState();
						Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
						startActivityForResult(intent, 1);
					}

					@Override
					public void onCasFailed(int code, String error) {
						viewHolder.setIdleState();
						loginWithAutoTicket();
					}
				});
			} else {
				loginWithAutoTicket();
			}
		} else {
			String casName = PreferenceUtils.getString2(this, "CAS_NAME", "");
			if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
				viewHolder.setLoggingInState();
				checkCasPlatform(new CasLoginCallback() {
					@Override
					public void onStartCas() {
						viewHolder.setIdleState();
						Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
						startActivityForResult(intent, 1);
					}

					@Override
					public void onCasFailed(int code, String error) {
						viewHolder.setIdleState();
						autoLogin();
					}
				});
			} else {
				autoLogin();
			}
		}
	}

	/**
	 * 账号-密码登录
	 */
	private void loginWithAutoTicket() {
		// The ticket and user type from accountLogin go to enterMainPortal, whose non-empty ticket
		// branch calls onAccountLoginSuccess. Failure details, including retryCount and isCSRF, go
		// to the presenter. A required password change is recorded and then opens the change
		// screen.
		loginPresenter.accountLogin(new UPMDataSource.LoginCallback() {

			@Override
			public void onSuccess(String ticket, int userType) {
				if (TestConfig.autoLogin) {
					LogUtils.debug("autoTicket " + ticket + " userType = " + userType);
				}
				enterMainPortal(ticket, userType);
			}

			@Override
			public void onFailure(int retryCount, String error, boolean isCSRF, int errCode, long currentTime) {
				if (TestConfig.autoLogin) {
					LogUtils.debug("errorCode " + retryCount + " rawMsg = " + error);
				}
				loginPresenter.onAccountLoginError(retryCount, error, isCSRF);
			}

			@Override
			public void onNeedModifyPassword(int errorCode, String rawMsg, String modifyId) {
				if (TestConfig.autoLogin) {
					LogUtils.debug("errorCode " + errorCode + " rawMsg = " + rawMsg + "modifyId = " + modifyId);
				}
				loginPresenter.onPasswordModified(rawMsg);
				openFirstLoginChangePwd(modifyId);
			}
		});
	}

	/**
	 * Repeats the network check because it is also reached from startup and fingerprint paths.
	 * Success passes a null ticket and -1, which makes enterMainPortal call onAutoLoginSuccess.
	 * Failure sets loginMode to 0 before the presenter handles the error.
	 */
	private void loginWithAccount() {
		int networkType = AppUtils.getNetworkType(this);
		if (networkType == AppUtils.defaultNetworkType) {
			ToastUtil.showToast(this,
					getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT);
			viewHolder.setIdleState();
			return;
		}
		viewHolder.setLoggingInState();
		loginPresenter.autoLogin2(new UPMDataSource.LoginCallback() {

			@Override
			public void onSuccess(String result, int errorCode) {
				enterMainPortal(null, -1);
			}

			@Override
			public void onFailure(int result, String msg,
						  boolean isClear2Login,
						  int errCode, long countNow) {
				loginMode = 0;
				loginPresenter.onAutoLoginError(result, msg, isClear2Login);
			}

			@Override
			public void onNeedModifyPassword(int errorCode, String rawMsg, String modifyId) {
				loginPresenter.onPasswordModified(rawMsg);
				openFirstLoginChangePwd(modifyId);
			}
		});
	}

	/**
	 * Requests an SMS code. During the cascade check, the get-SMS button is disabled, and both
	 * callbacks enable it again. On a network failure only a toast appears, because the form state
	 * was never changed.
	 */
	private void loginWithPassword() {
		int networkType = AppUtils.getNetworkType(this);
		if (networkType == AppUtils.defaultNetworkType) {
			ToastUtil.showToast(this,
					getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT);
			return;
		}
		final String casName = PreferenceUtils.getString2(this, "CAS_NAME", "");
		if (GuideConfig.TestServerConfig.debugMode && casName.isEmpty()) {
			viewHolder.setGetSmsEnabled(false);
			checkCasPlatform(new CasLoginCallback() {
				@Override
				public void onStartCas() {
					viewHolder.setGetSmsEnabled(true);
					Intent intent1 = new Intent(LoginActivity.this, CasPlatformActivity.class);
					startActivityForResult(intent1, 1);
				}

				@Override
				public void onCasFailed(int code, String error) {
					viewHolder.setGetSmsEnabled(true);
					loginPresenter.sendSmsCode();
				}
			});
		} else {
			loginPresenter.sendSmsCode();
		}
	}

	/**
	 * Success records the ticket and opens MainPortalActivity directly. This skips the menu
	 * loading and MenuFilterPointcut handling in enterMainPortal. A password-change request is
	 * ignored on this path.
	 */
	private void autoLogin() {
		loginPresenter.loginBySms(new UPMDataSource.LoginCallback() {

			@Override
			public void onSuccess(String ticket, int result) {
				LogUtils.debug("autoTicket received");
				loginPresenter.onSmsLoginSuccess(ticket);
				Intent intent = new Intent(LoginActivity.this, MainPortalActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(int retryCount, String error, boolean isCSRF, int errCode, long currentTime) {
				loginPresenter.onSmsLoginError(retryCount, error);
			}

			@Override
			public void onNeedModifyPassword(int errorCode, String rawMsg, String modifyId) {
			}
		});
	}

	/**
	 * Mirrors loginWithAccount but uses the presenter's phone-based auto-login, with the same null
	 * ticket and -1 success and reset to 0 on failure.
	 */
	private void loginWithSms() {
		int networkType = AppUtils.getNetworkType(this);
		if (networkType == AppUtils.defaultNetworkType) {
			ToastUtil.showToast(this,
					getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT);
			viewHolder.setIdleState();
			return;
		}
		viewHolder.setLoggingInState();
		loginPresenter.autoLoginByPhone2(new UPMDataSource.LoginCallback() {

			@Override
			public void onSuccess(String result, int errorCode) {
				enterMainPortal(null, -1);
			}

			@Override
			public void onFailure(int result, String msg,
						  boolean isClear2Login,
						  int errCode, long countNow) {
				loginMode = 0;
				loginPresenter.onAutoLoginError(result, msg, isClear2Login);
			}

			@Override
			public void onNeedModifyPassword(int errorCode, String rawMsg, String modifyId) {
				loginPresenter.onPasswordModified(rawMsg);
				openFirstLoginChangePwd(modifyId);
			}
		});
	}

	/**
	 * Menus load when the guide flag is set. With keywords configured, keys are read from the
	 * current menu array before reloading, the keywords are appended, and the reloaded menus are
	 * filtered in that order. When a MenuFilterPointcut module exists, the activity hands it the
	 * work with an empty collector and neither records success nor leaves the screen.
	 */
	private void enterMainPortal(String ticket, int userType) {
		if (GuideConfig.isGuideShown) {
			HiMenuManager.getInstance().loadMenus();
		}
		if (!GuideConfig.KeywordConfig.keywordList.isEmpty()) {
			List<String> menuKeys = MenuUtils.getMenuKeys(HiMenuManager.getInstance().getMenuArray());
			menuKeys.addAll(GuideConfig.KeywordConfig.keywordList);
			HiMenuManager.getInstance().loadMenus();
			HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(menuKeys);
		}
		final MenuFilterPointcut pointcut = HiModuleManager.getInstance().getNewObjectWithInterface(MenuFilterPointcut.class);
		LogUtils.debug("pointcut: " + pointcut);
		if (pointcut != null) {
			LogUtils.debug("pointcut: " + pointcut);
			pointcut.getMenuList(this, new MenuFilterPointcut.MenuCollector() {});
		} else {
			// TextUtils.isEmpty treats null and "" alike, so both auto-login callers, which pass
			// null, record success as an auto-login.
			if (TextUtils.isEmpty(ticket)) {
				loginPresenter.onAutoLoginSuccess();
			} else {
				loginPresenter.onAccountLoginSuccess(ticket, userType);
			}
			// finish removes the login screen so Back from the portal does not return to it.
			startActivity(new Intent(this, MainPortalActivity.class));
			finish();
		}
	}

	/**
	 * Passes the typed user name and old password along with the server's modifyId. Request code
	 * 100 routes the result to onChangePasswordResult.
	 */
	private void openFirstLoginChangePwd(String modifyId) {
		final String userName = viewHolder.userNameEt.getText().toString();
		final String oldPwd = viewHolder.passwordEt.getText().toString();
		Intent intent = new Intent(LoginActivity.this,
				FirstLoginChangePwdActivity.class);
		intent.putExtra("modify_id", modifyId);
		intent.putExtra("old_password", oldPwd);
		intent.putExtra("user_name", userName);
		startActivityForResult(intent, 100);
	}

	/**
	 * 修改密码回调
	 */
	private void onChangePasswordResult(int resultCode, Intent data) {
		// Only result code 100 clears the stored password and the password field. Other results
		// leave both unchanged.
		if (resultCode == 100) {
			PreferenceUtils.putString(LoginActivity.this, "PASSWORD", "");
			viewHolder.passwordEt.setText("");
		}
	}

	/**
	 * Wraps the sub-platform request in a Maybe whose subscribe runs on an io thread. Results are
	 * observed on the main thread. The disposable is added to casDisposables so onDestroy can stop
	 * it.
	 */
	private void checkCasPlatform(final CasLoginCallback callback) {
		casDisposables.add(Maybe.create(new MaybeOnSubscribe<String>() {
			@Override
			public void subscribe(MaybeEmitter<String> emitter) throws Exception {
				requestSubPlatform(callback, emitter);
			}
		}).subscribeOn(Schedulers.io())
				.flatMap((Function<String, MaybeSource<? extends String>>) LoginActivity::toMaybeSource)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(LoginActivity::onCasResult));
	}

	/**
	 * Builds a CasPlatformService client for the scheme LoginSettingActivity detects and
	 * subscribes to fetchSubPlatforms through the debug transformer. The inner disposable goes
	 * into casDisposables too. The callback receives the outcome directly, and the emitter is only
	 * completed.
	 */
	private void requestSubPlatform(final CasLoginCallback callback, MaybeEmitter<String> emitter) throws Exception {
		String scheme = LoginSettingActivity.detectScheme(this);
		ServiceClientFactory.getInstance().create(CasPlatformService.class, scheme).fetchSubPlatforms()
				.compose(DebugTransformers.debugTransformer())
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(Disposable d) {
						LogUtils.debug(" onSubscribe..." + Thread.currentThread());
						casDisposables.add(d);
					}

					@Override
					public void onNext(Object o) {
						handleSubPlatform((ResponseSubPlatform) o);
					}

					public void handleSubPlatform(ResponseSubPlatform o) {
						LogUtils.debug("subPlatform " + o);
						// Null or empty data calls onCasFailed with code 0, so the caller
						// continues with its normal login. Any entries make the user confirm a
						// switch to cascade login instead.
						if (o.getData() != null && o.getData().size() > 0) {
							//有级联服务器可以登陆
							showCasErrorDialog(getString(R.string.isms_portal_server_port_need_verify), callback);
						} else {
							callback.onCasFailed(0, getString(R.string.isms_portal_no_cascade_tip));
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						LogUtils.debug(" onError..." + e.toString());
						// Request errors use code -1. Every caller treats this the same as "no
						// cascade" and falls back to normal login.
						callback.onCasFailed(-1, getString(R.string.isms_portal_error_request_data));
						emitter.onComplete();
					}

					@Override
					public void onComplete() {
						LogUtils.debug(" onComplete..." + Thread.currentThread());
						emitter.onComplete();
					}
				});
	}

	private static void onCasResult(String result) throws Exception {
	}

	private static MaybeSource toMaybeSource(String str) throws Exception {
		return null;
	}

	/**
	 * Non-cancelable, so its only exit is the confirm button, which starts cascade login. This
	 * dialog offers no way back to the normal login.
	 */
	public void showCasErrorDialog(String message, final CasLoginCallback callback) {
		fingerprintDialog = TipDialog.show(this,
				getString(R.string.isms_portal_phone_login_error),
				message,
				getString(R.string.isms_portal_permission_set_goto), (View v) -> onCasDialogConfirm(callback, v));
		fingerprintDialog.setCancelable(false);
	}

	/**
	 * onStartCas runs before the dismiss, so callers that reset the form do so while the dialog is
	 * still up.
	 */
	private void onCasDialogConfirm(CasLoginCallback callback, View view) {
		callback.onStartCas();
		fingerprintDialog.dismiss();
	}

	/**
	 * Only request code 100, from the password-change screen, is handled here. Results for request
	 * code 1 from CasPlatformActivity reach only the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			onChangePasswordResult(resultCode, data);
		}
	}

	/**
	 * Contract for the cascade check: onStartCas runs when sub-platforms exist and the user
	 * confirms. onCasFailed gets 0 when there are none and -1 when the request fails, and every
	 * caller falls back to its normal login there.
	 */
	public interface CasLoginCallback {

		void onStartCas();

		void onCasFailed(int code, String message);
	}
}
