/*
 * Application delegate for the module. On framework start it registers a menu action provider. If
 * a push-module provider exists, it also registers itself under "frpc" to receive messages.
 * receive parses each pushed message from JSON and launches DetailActivity with the extracted
 * fields. receiveRemoteNotification clears the stored session for two portal message types. The
 * other lifecycle hooks are empty.
 */
package hik.business.ifnphone;

import android.content.res.Configuration;

import com.google.gson.Gson;

import hik.business.bbg.hipublic.core.ActivityLauncher;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.MessageItem;
import hik.business.ifnphone.bean.MessageItemDo;
import hik.business.ifnphone.detail.DetailActivity;
import hik.business.ifnphone.menu.MenuActionProvider;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

/**
 * These values match the ones returned by HiModuleInfo$$HiProxy.
 */
@HiModuleAnnotation(
        moduleName = "b_ifnphone",
        menuKey = "ifnphone_ifncustomer",
        menuImage = "ifnphone_ic_menu_customer",
        menuTabImage = "ifnphone_selector_tab_customer"
)
@HiApplicationDelegateAnnotation
public class IFNApplicationDelegate implements ITlnphoneModuleCallBack, IHiApplicationDelegate {
    @Override
    public void receiveRemoteNotification(boolean isMultiModule, Map<String, Object> data) {
        String moduleName = (String) data.get("module");
        String MessageTypeId = (String) data.get("type_id");
        String result = (String) data.get("result");
        // All three keys are required; a notification missing any of them is ignored. Values that
        // are not Strings fail the casts above.
        if (moduleName == null || MessageTypeId == null || result == null) {
            return;
        }
        // Only module "b-bbg-appportal" is handled, and other modules do nothing.
        switch (moduleName) {
            case "b-bbg-appportal":
                switch (MessageTypeId) {
                    case "1001001":
                        // The log shows only whether a token exists, masked as "***".
                        AppLog.debug("token", TokenManager.getInstance().getToken() == null ? "null" : "***");
                        // Type 1001001 clears the session whatever the result.
                        TokenManager.getInstance().clearSession();
                        break;
                    case "1001000":
                        // Type 1001000 acts only on "success". It restarts keep-alive and clears
                        // the session, so the next getToken fetches a fresh client token.
                        if ("success".equals(result)) {
                            HiCoreServerClient.getInstance().startKeepAlive();
                            TokenManager.getInstance().clearSession();
                        }
                        break;
                }
        }
    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void onCreate() {
        HiMenuManager.getInstance().addMenuAction(new MenuActionProvider());
        ITlnphoneModuleProvide impl = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        // Without a push provider the delegate is never registered, and receive is not called
        // through it.
        if (impl == null) return;
        impl.registerModule("frpc", this);
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * The payload's toString is parsed as a MessageItem, and its extendNoShow JSON is parsed as a
     * MessageItemDo. Missing fields keep their defaults: empty strings, and -1 for person type.
     * The detail text is preferred over the title. DetailActivity is started in every case, and
     * the method returns false.
     */
    @Override
    public boolean receive(String s, Object o) {
        String messageID = "";
        String personId = "";
        Integer PersonType = -1;
        String MessageContent = "";
        Gson gson = new Gson();
        MessageItem messageItem = gson.fromJson(o.toString(), MessageItem.class);
        MessageItemDo messageItemData = messageItem != null
                ? gson.fromJson(messageItem.getExtendNoShow(), MessageItemDo.class) : null;
        if (null != messageItem) {
            if (null != messageItem.getMsgId()) {
                messageID = messageItem.getMsgId();
                AppLog.debug("msgId:", messageItem.getMsgId());
            }
            if (null != messageItem.getMsgDetail()) {
                AppLog.debug("msgDetail:", messageItem.getMsgDetail());
                MessageContent = messageItem.getMsgDetail();
            }else if(null != messageItem.getMsgTitle()) {
                AppLog.debug("msgTitle:", messageItem.getMsgTitle());
                MessageContent = messageItem.getMsgTitle();
            }
            if (null != messageItemData) {
                if (null != messageItemData.getPersonId()) {
                    personId = messageItemData.getPersonId();
                    AppLog.debug("personId:", messageItemData.getPersonId());
                }
                if (null != messageItemData.getPersonType()) {
                    PersonType = messageItemData.getPersonType();
                    AppLog.debug("personType:", messageItemData.getPersonType()+"");
                }
            }
        }
        AppLog.debug("receivedata:" + messageID + " " + personId);
        // The activity is launched from the application instance, since no activity context is
        // available here.
        ActivityLauncher.from(HiFrameworkApplication.getInstance(), DetailActivity.class)
                .putExtra("messageId", messageID)
                .putExtra("personId", personId)
                .putExtra("personType", PersonType)
                .putExtra("messagecont", MessageContent)
                .start();
        return false;
    }
}
