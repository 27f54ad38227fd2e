/*
 * Hands the application's remote-notification handler a payload with this module's name and type
 * id 1002002, without a menu key, passing false.
 */
package hik.business.bbg.appportal.implentry.mine;

import hik.business.bbg.appportal.APPPortalApplication;

import java.util.HashMap;
import java.util.Map;

public class MineNotify {
    public void sendUpdateMineNotification() {
        Map<String, Object> data = new HashMap<>();
        data.put("module", "b-bbg-appportal");
        data.put("type_id", "1002002"); //1002表示 统一通知 002 表示更新我的模块
        APPPortalApplication.getInstance().receiveRemoteNotification(false, data);
    }
}
