/*
 * Keeps a per-user fingerprint-login flag in preferences and shows it as the switch icon on a
 * setting row. Both methods read the current user name, build the flag key from it, and set the
 * row's rightIconRes to the open or closed switch. The toggle also flips the flag and stores it
 * first. Only the SettingItem model changes, so the row must be rebound before the new icon shows.
 */
package hik.business.bbg.appportal.mine.setting;

import android.content.Context;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItem;

/**
 * 指纹设置帮助类
 *
 */
public class FingerprintSettingHelper
{

	Context context;

	public FingerprintSettingHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * 更新设置页，指纹登录开关状态
	 */
	public void updateFingerLoginIcon(SettingItem groupItem)
	{
		// The key is the user name followed by FINGER_LOGIN: user admin gives adminFINGER_LOGIN,
		// so each account keeps its own flag, and a missing flag reads as off.
		String user = PreferenceUtils.getString2(context, "USER_NAME", "");
		boolean isOpen = PreferenceUtils.getBoolean2(context, user + "FINGER_LOGIN", false);
		LogUtils.debug("设置前：user " + user);
		LogUtils.debug("设置前：isOpen " + isOpen);
		if (isOpen)
		{
			groupItem.portalItem.rightIconRes = R.mipmap.bbg_appportal_setting_switch_open;
		}
		else
		{
			groupItem.portalItem.rightIconRes = R.mipmap.bbg_appportal_setting_switch_close;
		}
	}

	/**
	 * 切换指纹登录开关状态
	 */
	public void toggleFingerLogin(SettingItem groupItem)
	{
		String user = PreferenceUtils.getString2(context, "USER_NAME", "");
		boolean isOpen = PreferenceUtils.getBoolean2(context, user + "FINGER_LOGIN", false);
		isOpen = !isOpen;
		// The flag is stored before the icon is chosen, so the saved value and the shown switch
		// agree.
		PreferenceUtils.putBoolean(context, user + "FINGER_LOGIN", isOpen);
		if (isOpen)
		{
			groupItem.portalItem.rightIconRes = R.mipmap.bbg_appportal_setting_switch_open;
		}
		else
		{
			groupItem.portalItem.rightIconRes = R.mipmap.bbg_appportal_setting_switch_close;
		}

		LogUtils.debug("修改后：user " + user);
		LogUtils.debug("修改后：isOpen " + isOpen);

	}
}
