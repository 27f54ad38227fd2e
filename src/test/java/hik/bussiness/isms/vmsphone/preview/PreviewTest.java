package hik.bussiness.isms.vmsphone.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

/**
 * The live preview as a signed-in user reaches it from the portal's menu "vmsphone_preview".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PreviewTest {

    private PlatformServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    private Activity preview() {
        Activity settings = app.launch(LoginSettingActivity.class);
        ((EditText) settings.findViewById(hik.business.bbg.appportal.R.id.address_et)).setText(server.getAddress());
        ((EditText) settings.findViewById(hik.business.bbg.appportal.R.id.port_et)).setText(String.valueOf(server.getPort()));
        settings.findViewById(hik.business.bbg.appportal.R.id.ok_btn).performClick();
        Activity login = app.follow(LoginActivity.class);
        ((EditText) login.findViewById(hik.business.bbg.appportal.R.id.user_name_et)).setText("admin");
        ((EditText) login.findViewById(hik.business.bbg.appportal.R.id.password_et)).setText("Admin@2026");
        login.findViewById(hik.business.bbg.appportal.R.id.login_btn).performClick();
        Activity portal = app.follow(MainPortalActivity.class);
        tap(portal, "vmsphone_preview");
        Activity preview = app.follow(MainFragmentContentActivity.class);
        waitFor("windows", () -> preview.findViewById(R.id.window_group) != null);
        return preview;
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("never came: " + what);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findShown(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    private static void tap(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + AppDriver.visibleTexts(activity), () -> findShown(activity, text) != null);
        View view = findShown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<PreviewWindowView> windows(Activity preview) {
        List<PreviewWindowView> windows = new ArrayList<>();
        WindowGroup group = preview.findViewById(R.id.window_group);
        for (WindowItemView item : group.getWindowGroupAdapter().getWindowItemViews()) {
            windows.add((PreviewWindowView) item);
        }
        return windows;
    }

    private List<String> platformList(String section, String field, String where, String value) {
        List<String> found = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonArray(section)) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has(where) && !entry.get(where).isJsonNull() && value.equals(entry.get(where).getAsString())
                    && entry.has(field) && !entry.get(field).isJsonNull()) {
                found.add(entry.get(field).getAsString());
            }
        }
        return found;
    }

    /** A camera picked through the region cards plays in the current window; the guide shows once. */
    @Test
    public void playsCameraPickedFromRegionCards() {
        Activity preview = preview();
        tap(preview, "Regions");
        tap(preview, "Headquarters");
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwipeHelperActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("swipe_direction", false));
        tap(preview, "Lobby");
        tap(preview, "Lobby Entrance");

        PreviewWindowView window = windows(preview).get(0);
        waitFor("playing", () -> window.getPlayerStatus() == 3);
        assertEquals("c-01", window.getResourceIndexCode(1));
        assertEquals(3, window.getPlayer().getStatus());
        waitFor("recent list on the platform", () -> server.data().has("vmsRecents")
                && server.data().getAsJsonArray("vmsRecents").toString().contains("c-01"));
        assertNotNull(find(preview.getWindow().getDecorView(), "Recent"));

        tap(preview, "Record");
        assertTrue(window.getPlayer().isRecording());
        tap(preview, "Sound");
        assertTrue(window.getPlayer().isSoundOpen());
    }
}
