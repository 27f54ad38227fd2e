package hik.business.bbg.appportal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;

import hik.business.bbg.appportal.notification.MessageBadgeListener;
import hik.business.bbg.appportal.notification.RemoteNotificationManager;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.notification.RemoteNotificationSender;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.ToastUtil;
import hik.business.bbg.hipublic.core.locale.LanguageManager;
import hik.business.bbg.hipublic.core.locale.LocaleHelper;
import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.UPMDataSourceInjection;

import java.util.Map;

/**
 * Describ: 					app门户module应用程序入口
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-bbg-appportal")
public class APPPortalApplication implements IHiApplicationDelegate {

	/**
	 * Set in onCreate; null until the framework has created this delegate, so getInstance and
	 * getUPMControl return null before that.
	 */
	public static APPPortalApplication THIS;
	public static UPMDataSource mUPMControl;
	/**
	 * Static so that only one account-conflict dialog exists at a time; cleared on dismiss or
	 * configuration change so the next conflict builds a fresh one.
	 */
	private static YesOrNoDialog mYesOrNoDialog;
	private RemoteNotificationManager remoteNotificationManager;
	private static XbjListener xbjListener;
    private static MineListener  mineListener;

	{
		// Created per instance, so the badge listener set on one delegate instance is not seen by
		// another.
		remoteNotificationManager = new RemoteNotificationManager();

	}

	@Override
	public void onCreate() {
		// Locale is reset and its provider registered before the framework context is updated, so
		// the update reads the selected locale.
		LanguageManager.resetLocale();
		LocaleHelper.registerLocaleProvider(context -> LanguageManager.getSelectedLocale(context));
		LocaleHelper.updateLocaleContext(HiFrameworkApplication.getInstance());
		THIS = this;
		mUPMControl = UPMDataSourceInjection.provideDataSourceFactory();
		//util初始化，获取全局的context
		Utils.init(HiFrameworkApplication.getInstance());
		//心跳超时，重新登录
		HiCoreServerClient.getInstance()
				.registerCoreServerClientEventListener(new IHiHeartbeatListener() {
					@Override
					public void heartbeatFailed() {
						LogUtils.error("invoke heartbeatFailed....");
						// Only a stored auto-login ticket makes a re-login possible; with an empty
						// ticket the failure is logged and nothing else happens.
						if (!TextUtils.isEmpty(PreferenceUtils.getString2(HiModuleManager.getInstance()
								.getApplicationContext(), "AUTO_LOGIN_TICKET", ""))) {
							LogUtils.error("keep alive failed....");
							handleHeartbeatFailed();

						}
					}
				});

    }

    private void handleHeartbeatFailed() {
        // A ticket the platform no longer knows means the account signed in on another device:
        // the user is told and sent to login. Other outcomes only log.
        autoLogin(new UPMDataSource.LoginCallback() {
            @Override
            public void onFailure(int errorCode, String result, boolean needVerifyCode, int failNum, long lockTime) {
                LogUtils.error("invoke handleHeartbeatFailed....");
                Activity current = HiFrameworkApplication.getInstance().getCurrentActivity();
                if (errorCode == 112201760 && current != null) {
                    clearTickAndGotoLoginActivity(current);
                }
            }

            @Override
            public void onSuccess(String ticket, int userType) {
                LogUtils.error("invoke handleHeartbeatFailed....");
                // The modules take the new sign-in (token, keep-alive) from the login notice.
                RemoteNotificationSender.sendLoginResult("success", "auto_login");

            }

            @Override
            public void onNeedModifyPassword(int errorCode, String message, String modifyId) {
                LogUtils.error("invoke handleHeartbeatFailed....");

            }
        });
    }

	public void clearTickAndGotoLoginActivity(final Context context) {
		// A second call while the dialog exists reuses it and does not stack dialogs; the context
		// of the first call stays in use.
		if (mYesOrNoDialog == null) {
			mYesOrNoDialog = new YesOrNoDialog.Builder(context).setMessage("该账户当前已在其他终端登录").setCancelable(true).setTitle("账户异常提醒").setNegativeButton("", (DialogInterface.OnCancelListener) null).setPositiveButton("确认", (di, i) -> {
				di.dismiss();
			}).setOnDismissListener(new DialogInterface.OnDismissListener() {
				// Logout and the return to LoginActivity run on every dismiss, whether by the
				// confirm button or by cancelling, since the dialog is cancelable.
				@Override public void onDismiss(DialogInterface dialog) {
					AppUtils.logout(context);
					HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
					mYesOrNoDialog = null;
				}
			}).create();
		}
		mYesOrNoDialog.show();
	}

	/**
	 * Reads the stored user name, ticket, address and port; missing values go through as empty
	 * strings.
	 */
	public void autoLogin(UPMDataSource.LoginCallback callBack) {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        String userName = PreferenceUtils.getString2(context, "USER_NAME", "");
        String ticket = PreferenceUtils.getString2(context, "AUTO_LOGIN_TICKET", "");
        String ip = PreferenceUtils.getString2(context, "ADDRESS", "");
        String port = PreferenceUtils.getString2(context, "PORT", "");
        getUPMControl().autoLogin(userName, ticket, ip, port, callBack);
    }

    public static APPPortalApplication getInstance() {
		return THIS;
	}

	public static UPMDataSource getUPMControl() {
		return mUPMControl;
	}

	@Override
	public void onTerminate() {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onTrimMemory(int level) {

	}

	public void setMessageBadgeListener(MessageBadgeListener listener) {
	    remoteNotificationManager.setPrimaryBadgeListener(listener);
    }

    public interface XbjListener {
		void onTriggered();
	}

	public void setXbjListener(XbjListener xbjListener) {
		// Stored statically, so a later call from any instance replaces the earlier listener.
		APPPortalApplication.xbjListener = xbjListener;
	}

	public interface MineListener {
		void onTriggered();
	}

	public void setMineListener(MineListener listener) {
		// Writes the static field through this, so like setXbjListener it replaces the listener
		// for every instance.
		this.mineListener = listener;
	}

    @Override
	public void receiveRemoteNotification(boolean isFrontEnd, Map<String, Object> arg) {
        LogUtils.debug("receiveRemoteNotification "+arg.size());
        // Badge handling runs first and for every message; module filtering for badges happens
        // inside the manager.
        remoteNotificationManager.onRemoteNotification(isFrontEnd, arg);
        // Messages from other modules are ignored here; the module name must match exactly.
        final String MY_MODULE = "b-bbg-appportal";
        Object moduleName = arg.get("module");
        if ((MY_MODULE.equals(moduleName))) {
            // A non-String type_id throws ClassCastException here.
            String msg = (String) arg.get("type_id");
            // Type 1002001 reaches both the secondary badge listener in the manager and the xbj
            // listener.
            if ("1002001".equals(msg)) {
                LogUtils.debug("map.size() " + arg.size());
                LogUtils.debug("map.size() " + xbjListener);
                LogUtils.debug("map.size() this " + this);
                if (xbjListener != null) {
                    xbjListener.onTriggered();
                }
            }
            if ("1002002".equals(msg)) {
                LogUtils.debug("map.size() " + arg.size());
                LogUtils.debug("map.size() " + mineListener);
                LogUtils.debug("map.size() this " + this);
                if (mineListener != null) {
                    mineListener.onTriggered();
                }
            }

        }
    }
	@Override
	public void enterForeground() {
	}
	
	@Override
	public void enterBackground() {

	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		LanguageManager.updateLocale(newConfig);
		LocaleHelper.updateLocaleContext(HiFrameworkApplication.getInstance());
		// A pending conflict dialog would not survive the configuration change, so the logout is
		// done right away with a toast instead.
		if (mYesOrNoDialog != null) {
			Activity activity = HiFrameworkApplication.getInstance().getCurrentActivity();
			ToastUtil.showToast(activity, "该账户当前已在其他终端登录", 0);
			HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
			AppUtils.logout(activity);
			mYesOrNoDialog = null;
		}
	}
}
