/*
 * Test helpers for the live view that act on real widgets and drain the Robolectric main looper
 * after each action, so work the app posts has run before the next assertion. `open` builds on
 * `AppDriver`: it signs in, taps the portal entry, and checks which activity the app started next.
 * `tap`, `find` and `touch` act on any view tree. `waitFor` polls a condition while giving
 * background threads real time. `toast` reads back what the app last showed.
 */
package hik.business.ebg.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.business.ebg.video.realplay.RealplayActivity;
import hik.com.protalapp.AppDriver;
import standin.platform.PlatformServer;

/**
 * Reaches the live view as a user does: signs in as admin and taps the portal's live video menu.
 */
final class LiveView {

    private LiveView() {
    }

    static RealplayActivity open(AppDriver app, PlatformServer server) {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        tap(portal.getWindow().getDecorView(), "Live video");
        Activity live = app.follow(RealplayActivity.class);
        // The failure message is the screen's visible text, so a wrong activity shows what did
        // come up.
        assertTrue(AppDriver.visibleTexts(live).toString(), live instanceof RealplayActivity);
        return (RealplayActivity) live;
    }


    /**
     * Taps the shown text: the nearest view holding it that reacts to taps.
     */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        // Climbs from the matching text to the first ancestor that has a click listener. If none
        // has one, the climb stops at the topmost view and clicks that view anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search in child order that skips every view that is not VISIBLE, together with
     * all of its children. It returns the first TextView whose text equals the given string. For
     * example, a "Live" label inside a GONE layout is never found, even when it is the only match.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the app run until the condition holds, for at most five seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        // 100 rounds of idling plus a 50 ms real sleep make up the five-second limit. The sleeps
        // let replies from background threads reach the main looper.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the thread's interrupt flag set and carries on polling.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle, so a result posted during the final sleep is seen before the assertion.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state. `x` and `y` are in
        // the view's own coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the platform pool once dispatch returns.
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        // Expects that a toast has been shown and that its view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
