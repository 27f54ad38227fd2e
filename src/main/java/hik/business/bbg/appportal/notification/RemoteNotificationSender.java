/*
 * Static helpers that build a fresh map holding this module's name, a type id and a result. Each
 * map is delivered synchronously to every IHiApplicationDelegate the module manager returns,
 * always with isFrontEnd set to false. sendScanQRCodeResult instead delivers only to delegates
 * whose class name appears in the scan configuration.
 */
package hik.business.bbg.appportal.notification;

import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.util.LogUtils;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describ: 私信 消息发送
 */
public class RemoteNotificationSender {

	/**
	 * 登录结果发送
	 */
	public static void sendLoginResult(String loginResult, String gotoPage) {
		// The same map instance goes to every receiver in this call, so a change one receiver
		// makes is visible to the later ones.
		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		arg.put("type_id", "1001000");
		arg.put("result", loginResult);
		arg.put("login_mode", gotoPage);

		// For the delegate interface the framework hands back the modules' running delegates.
		List<IHiApplicationDelegate> groupInfoList = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
		// Delivery follows list order, and an exception thrown by one receiver stops delivery to
		// the remaining ones.
		for (IHiApplicationDelegate apply2 : groupInfoList) {
			LogUtils.debug("----getSimpleName " + apply2.getClass().getSimpleName());
			LogUtils.debug("----getPackage " + apply2.getClass().getPackage());
			apply2.receiveRemoteNotification(false, arg);
		}
	}

	/**
	 * Unlike the other senders, this type id is the text "scroll_xbj" rather than a numeric
	 * string.
	 */
	public static void sendScrollXbjNotice(String  result) {
		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		arg.put("type_id", "scroll_xbj");
		arg.put("result", result);

		List<IHiApplicationDelegate> groupInfoList = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
		for (IHiApplicationDelegate apply2 : groupInfoList) {
			LogUtils.debug("----getSimpleName " + apply2.getClass().getSimpleName());
			LogUtils.debug("----getPackage " + apply2.getClass().getPackage());
			apply2.receiveRemoteNotification(false, arg);
		}
	}

	// 只发给扫码配置中列出的模块
	public static void sendScanQRCodeResult(String result) {
		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		arg.put("type_id", "1001002");
		arg.put("result", result);
		// When the scan configuration is empty, nothing is sent.
		if (!AssetConfig.isScanQRCodeEmpty()) {
			List<String> groupInfoList = AssetConfig.getConfig().getConfig().getScanQRCode().getModulePackages();
			List<IHiApplicationDelegate> groupInfoList2 = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
			for (IHiApplicationDelegate apply2 : groupInfoList2) {
				// getName returns the fully qualified name, so "a.b.Foo" matches only a configured
				// entry "a.b.Foo" and not "Foo".
				String comName = apply2.getClass().getName();
				LogUtils.debug("----getName " + apply2.getClass().getName());
				for (int i = 0; i < groupInfoList.size(); i++) {
					if (comName.equals(groupInfoList.get(i))) {
						LogUtils.debug("SendQR to com ---- " + comName);
						apply2.receiveRemoteNotification(false, arg);
						// break ensures a delegate receives the message at most once, even if its
						// name is listed twice.
						break;
					}
				}
			}
		}
	}

	/**
	 * The result is always the fixed text "success".
	 */
	public static void sendSuccessNotice() {
		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		arg.put("type_id", "1001003");
		arg.put("result", "success");
		List<IHiApplicationDelegate> groupInfoList = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
		for (IHiApplicationDelegate apply2 : groupInfoList) {
			LogUtils.debug("----getSimpleName-> " + apply2.getClass().getSimpleName());
			LogUtils.debug("----getPackage->  " + apply2.getClass().getPackage());

			apply2.receiveRemoteNotification(false, arg);
		}
	}

	public static void sendMessageNotice(String notice) {
		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		arg.put("type_id", "1001001");
		arg.put("result", notice);

		List<IHiApplicationDelegate> groupInfoList = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
		for (IHiApplicationDelegate apply2 : groupInfoList) {
			LogUtils.debug("----getSimpleName " + apply2.getClass().getSimpleName());
			LogUtils.debug("----getPackage " + apply2.getClass().getPackage());
			apply2.receiveRemoteNotification(false, arg);
		}
	}

	public static void sendAlertNotice(String result) {

		Map<String, Object> arg = new HashMap();
		arg.put("module", "b-bbg-appportal");
		// APPPortalApplication.receiveRemoteNotification routes only "1002001" and "1002002", and
		// the badge manager handles only "1002000" and "1002001". This type therefore reaches
		// APPPortalApplication without triggering any of its listeners.
		arg.put("type_id", "1002003");
		arg.put("result", result);

		List<IHiApplicationDelegate> groupInfoList = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class);
		for (IHiApplicationDelegate apply2 : groupInfoList) {
			LogUtils.debug("----getSimpleName " + apply2.getClass().getSimpleName());
			LogUtils.debug("----getPackage " + apply2.getClass().getPackage());
			apply2.receiveRemoteNotification(false, arg);
		}
	}

}
