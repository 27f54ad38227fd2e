package hik.business.bbg.tlnphone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;
import standin.platform.PlatformServer;

/**
 * The push channel against the platform stand-in: opened at sign-in when push is on, closed at
 * logout, messages dispatched to modules or shown as notifications, a drop reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private PlatformServer server;
    private final AppDriver app = new AppDriver();
    /** Messages the test's module callbacks got (held here: the bus keeps callbacks weakly). */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<ITlnphoneModuleCallBack> callbacks = new ArrayList<>();

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
    }

    @After
    public void stopPlatform() {
        // The push module's state lives as long as the process: sign out as the app does.
        HiCoreServerClient.getInstance().logout();
        for (String key : new String[]{"tlnphone", "tlnc"}) {
            HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class).unRegisterModule(key);
        }
        server.stop();
    }

    private Activity signIn(String pushAnswer) {
        app.promptAnswer = pushAnswer;
        Activity settings = app.launch(LoginSettingActivity.class);
        ((EditText) settings.findViewById(R.id.address_et)).setText(server.getAddress());
        ((EditText) settings.findViewById(R.id.port_et)).setText(String.valueOf(server.getPort()));
        settings.findViewById(R.id.ok_btn).performClick();
        Activity login = app.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name_et)).setText("admin");
        ((EditText) login.findViewById(R.id.password_et)).setText("Secret@2026");
        login.findViewById(R.id.login_btn).performClick();
        Activity portal = app.follow(MainPortalActivity.class);
        assertTrue(portal instanceof MainPortalActivity);
        return portal;
    }

    private void register(String key) {
        ITlnphoneModuleCallBack callBack = (type, msg) -> received.add(key + " " + msg);
        callbacks.add(callBack);
        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class)
                .registerModule(key, callBack);
    }

    private static JsonObject message(String eventId, String comId, String type) {
        JsonObject ext = new JsonObject();
        ext.addProperty("type", type);
        ext.addProperty("comId", comId);
        ext.addProperty("moduleId", comId + "_1");
        ext.addProperty("msgTitle", "Visitor at the gate");
        ext.addProperty("msgStatus", "0");
        JsonObject inner = new JsonObject();
        inner.addProperty("comId", comId);
        ext.add("todo".equals(type) ? "todoListVo" : "messageDataVo", inner);
        JsonObject msg = new JsonObject();
        JsonArray clients = new JsonArray();
        clients.add("tlnphone");
        msg.add("clients", clients);
        msg.addProperty("eventId", eventId);
        msg.addProperty("eventName", "Visitor at the gate");
        msg.add("ext", ext);
        return msg;
    }

    private boolean connected() {
        return AppDriver.await(() -> server.push().channels("admin") == 1);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushOnConnectsAtSignInAndLogoutCloses() {
        Activity portal = signIn("Turn on");
        assertTrue(connected());

        Activity settings = app.open(new Intent(portal, SettingActivity.class));
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, "Log out", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(AppDriver.await(() -> server.push().channels("admin") == 0));
    }

    @Test
    public void pushOffConnectsNothing() {
        signIn("Not now");
        assertFalse(connected());
    }

    @Test
    public void aMessageReachesTheMessageCenterOnce() {
        signIn("Turn on");
        assertTrue(connected());
        register("tlnphone");

        server.push().push("admin", message("ev-todo-1", "tlnc", "todo"));
        server.push().push("admin", message("ev-todo-1", "tlnc", "todo"));
        assertTrue(AppDriver.await(() -> !received.isEmpty()));
        AppDriver.await(() -> received.size() > 1);
        assertEquals(received.toString(), 1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("tlnphone ") && received.get(0).contains("ev-todo-1"));
    }

    @Test
    public void aPushedBadgeShowsItsNumberOnTheTab() {
        Activity portal = signIn("Turn on");
        assertTrue(connected());
        JsonObject badge = new JsonObject();
        badge.addProperty("module", "b-bbg-appportal");
        badge.addProperty("type_id", "1002000");
        badge.addProperty("menu_key", "tlnphone_todo_list");
        badge.addProperty("result", "17");
        server.push().push("admin", badge);
        View tab = (View) AppDriver.findShown(portal.getWindow().getDecorView(), "To-dos").getParent();
        TextView number = tab.findViewById(R.id.plug_message_num_badge);
        assertTrue(AppDriver.await(() -> number.isShown() && "17".contentEquals(number.getText())));
    }

    @Test
    public void withNoReceiverAMessageIsANotificationWhoseTapSendsItOn() throws Exception {
        signIn("Turn on");
        assertTrue(connected());

        server.push().push("admin", message("ev-todo-2", "tlnc", "todo"));
        assertTrue(String.valueOf(notifications().size()), AppDriver.await(() -> notifications().size() == 1));
        Notification notification = notifications().get(0);
        assertEquals("Visitor at the gate", shadowOf(notification).getContentText().toString());

        register("tlnc");
        notification.contentIntent.send();
        assertTrue(AppDriver.await(() -> !received.isEmpty()));
        assertTrue(received.get(0), received.get(0).startsWith("tlnc ") && received.get(0).contains("\"msgId\":\"ev-todo-2\""));
    }

    @Test
    public void aDroppedChannelIsReopened() {
        signIn("Turn on");
        assertTrue(connected());
        // The connect guard's first round (a minute after connecting) hooks the channel.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppDriver.await(() -> false);

        server.push().drop("admin");
        assertTrue(AppDriver.await(() -> server.push().channels("admin") == 0));
        // The guard closes the channel and opens it again half a minute later.
        assertTrue(AppDriver.await(() -> {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            return server.push().channels("admin") == 1;
        }));

        register("tlnphone");
        server.push().push("admin", message("ev-todo-3", "tlnc", "todo"));
        assertTrue(AppDriver.await(() -> received.size() == 1));
    }
}
