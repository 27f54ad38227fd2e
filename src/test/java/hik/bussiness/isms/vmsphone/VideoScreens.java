package hik.bussiness.isms.vmsphone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.com.protalapp.AppDriver;
import standin.platform.PlatformServer;

/**
 * Waits for and taps what the video screens show, dialogs first.
 */
public final class VideoScreens {

    private VideoScreens() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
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

    /** The shown text view with exactly this text, or null. */
    public static TextView find(View view, String text) {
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

    /** The text on a dialog the screen shows, else on the screen. */
    public static TextView findShown(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    public static void tap(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + AppDriver.visibleTexts(activity), () -> findShown(activity, text) != null);
        View view = findShown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Makes the camera admin's only recent one of the play mode on the platform. */
    public static void seedRecent(PlatformServer server, String type, String code, String name) {
        JsonObject camera = new JsonObject();
        camera.addProperty("indexCode", code);
        camera.addProperty("name", name);
        JsonObject recents = new JsonObject();
        recents.addProperty("account", "admin");
        recents.addProperty("type", type);
        recents.add("resources", new JsonArray());
        recents.getAsJsonArray("resources").add(camera);
        server.data().add("vmsRecents", new JsonArray());
        server.data().getAsJsonArray("vmsRecents").add(recents);
    }

    /** Signs in as admin and opens the portal's menu tile; the screen it opens. */
    public static Activity openMenu(AppDriver app, PlatformServer server, String tile) {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        tap(portal, tile);
        return app.follow(MainFragmentContentActivity.class);
    }
}
