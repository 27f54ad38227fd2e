/*
 * Plugs the message center into the framework's application lifecycle. onCreate registers one menu
 * action. receiveRemoteNotification checks the payload in a fixed order: first a portal sign-in
 * result, which hands the two address queries to RxjavaUtils, then a to-do id, then a message id,
 * each id opening its details screen through openDetails. The remaining lifecycle callbacks are
 * empty.
 */
package hik.bussiness.bbg.tlnphone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultTodoDetailsActivity;
import hik.bussiness.bbg.tlnphone.menu.TlnphoneMenuAction;
import hik.bussiness.bbg.tlnphone.task.QueryAddressTask;
import hik.common.bbg.tlnphone_net.rxjava.NormalWarpSubscrible;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.ObservableEmitter;

import java.util.Map;

/**
 * The message center's delegate: adds its menus, asks the tlnc and els addresses once the portal
 * has signed in, and opens a to-do's or a message's details when a notification tap asks for it.
 */
@HiModuleAnnotation(
        moduleName = "b-bbg-tlnphone",
        menuKey = "tlnphone_todo_list",
        menuImage = "bbg_tlnphone_ic_menu_todo",
        menuTabImage = "bbg_tlnphone_selector_tab_todo"
)
@HiApplicationDelegateAnnotation
public class TlnphoneApplicationDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
        HiMenuManager.getInstance().addMenuAction(new TlnphoneMenuAction());
    }

    @Override
    public void receiveRemoteNotification(boolean isMultiModule, Map<String, Object> data) {
        // All three fields must match. Each comparison calls equals on the constant, so a missing
        // key just fails the test. This branch is checked first, so a sign-in payload that also
        // carries an id opens nothing.
        if ("b-bbg-appportal".equals(data.get("module"))
                && Constants.TNLPHONE_PUSH_PORTAL_LOGIN_ID.equals(data.get(Constants.TNLPHONE_PUSH_PORTAL_TYPE))
                && Constants.TNLPHONE_PUSH_PORTAL_TYPE_RESULT.equals(data.get(Constants.TLPHONE_PUSH_PORTAL_RESULT))) {
            RxjavaUtils.doAsycn(new NormalWarpSubscrible() {
                @Override
                protected void doNetWork(ObservableEmitter e) {
                    // tlnc is queried before els, and both run before the base class's own
                    // doNetWork.
                    QueryAddressTask.queryTlncUrl();
                    QueryAddressTask.queryElsUrl();
                    super.doNetWork(e);
                }
            });
        } else if (data.get(Constants.JUMP_TODOID) != null) {
            // String.valueOf turns whatever object the payload holds into text; for example, the
            // number 42 becomes "42".
            openDetails(DefaultTodoDetailsActivity.class, String.valueOf(data.get(Constants.JUMP_TODOID)));
        } else if (data.get(Constants.JUMP_NORMALMESSAGEID) != null) {
            openDetails(DefaultMessageDetailsActivity.class, String.valueOf(data.get(Constants.JUMP_NORMALMESSAGEID)));
        }
    }

    private void openDetails(Class<?> activity, String messageId) {
        // No activity is at hand here, so the application context starts the screen. Android
        // requires FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        Context context = HiModuleManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.MESSAGEID, messageId);
        context.startActivity(intent);
    }

    /**
     * These lifecycle callbacks take no action.
     */
    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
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
}
