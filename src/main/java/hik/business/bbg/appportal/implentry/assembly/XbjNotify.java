/*
 * Builds a payload with this module's name, type id 1002001 and the given menu key, then hands it
 * to the application's remote-notification handler with false.
 */
package hik.business.bbg.appportal.implentry.assembly;

import hik.business.bbg.appportal.APPPortalApplication;

import java.util.HashMap;
import java.util.Map;

public class XbjNotify {
    public void sendUpdateXbjNotification(String menuKey) {
        Map<String, Object> data = new HashMap<>();
        data.put("module", "b-bbg-appportal");
        data.put("type_id", "1002001");
        data.put("menu_key", menuKey);
        APPPortalApplication.getInstance().receiveRemoteNotification(false, data);
    }
}
