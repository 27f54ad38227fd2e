package hik.com.protalapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.ClickThrottle;
import standin.platform.PlatformServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the system would: starts the launcher, then each activity the app starts in
 * turn, and tells what each screen shows.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The button tapped on a prompt that holds the way (the splash's push prompt). */
    public String promptAnswer = "Not now";
    private Activity current;
    private Intent lastIntent;

    /**
     * Starts the launcher and follows the screens it opens until the target screen shows.
     */
    public Activity launch(Class<? extends Activity> target) {
        clearClickThrottle();
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return follow(target);
    }

    /**
     * A started app has no recent tap: the app's tap throttle is a static, which the tests of one
     * class share, and an earlier test's last tap would swallow this one's first (e.g. OK on the
     * server settings).
     */
    private static void clearClickThrottle() {
        try {
            Field lastTime = ClickThrottle.class.getDeclaredField("lastTime");
            lastTime.setAccessible(true);
            lastTime.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app, types the stand-in's address on the server settings screen, signs in and
     * returns the portal.
     */
    public Activity signIn(PlatformServer server, String user, String password) {
        Activity settings = launch(hik.business.bbg.appportal.login.LoginSettingActivity.class);
        type(settings, R.id.address_et, server.getAddress());
        type(settings, R.id.port_et, String.valueOf(server.getPort()));
        settings.findViewById(R.id.ok_btn).performClick();
        Activity login = follow(hik.business.bbg.appportal.login.LoginActivity.class);
        type(login, R.id.user_name_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return follow(hik.business.bbg.appportal.main.MainPortalActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the view showing the text, or the nearest parent of it that takes taps.
     */
    public static void tap(View root, String text) {
        View view = findShown(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The shown view holding the text.
     */
    public static View findShown(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + textsOf(root));
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the activities the app starts, one after another, until one of the target class
     * shows or the app starts none.
     */
    public Activity follow(Class<? extends Activity> target) {
        while (!target.isInstance(current)) {
            Intent next = waitForStart(Duration.ofSeconds(2));
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("outside the app: " + next);
                continue;
            }
            start(next);
        }
        return current;
    }

    /**
     * Lets the app's clock run the given time, and its background work up to ten seconds,
     * until it starts an activity (answering a prompt on the way); null when it starts none.
     */
    private Intent waitForStart(Duration wait) {
        ShadowLooper.idleMainLooper(wait.toMillis(), TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            answerPrompt();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /**
     * Lets the app run, its clock and background work alike, until the condition holds (ten seconds
     * at most).
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Taps the answer on a showing dialog that offers it; false when there is none.
     */
    private boolean answerPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, promptAnswer, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return false;
        }
        System.out.println("prompt: " + textsOf(dialog.getWindow().getDecorView()) + " -> " + promptAnswer);
        found.get(0).performClick();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            lastIntent = intent;
            controllers.add(controller);
            current = controller.get();
            System.out.println("screen: " + cls.getSimpleName() + " " + visibleTexts(current));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return current;
    }

    /**
     * Opens an activity as the system would for an explicit intent.
     */
    public Activity open(Intent intent) {
        start(intent);
        return current;
    }

    /**
     * Hands the finished screen's result back to the screen that started it, and shows that one.
     */
    public Activity returnTo(Activity caller) {
        shadowOf(caller).receiveResult(lastIntent, shadowOf(current).getResultCode(),
                shadowOf(current).getResultIntent());
        current = caller;
        return caller;
    }

    /**
     * The texts of the visible text views of the activity's window, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    public static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
