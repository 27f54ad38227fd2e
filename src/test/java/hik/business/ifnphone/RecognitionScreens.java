package hik.business.ifnphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.com.protalapp.AppDriver;
import standin.platform.PlatformServer;

/**
 * Signs in to the platform stand-in, opens the recognition menu from the portal's home page and
 * drives the module's screens as a user does.
 */
final class RecognitionScreens {

    private final AppDriver app = new AppDriver();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The portal after signing in as admin. */
    Activity signIn(PlatformServer server) {
        return app.signIn(server, "admin", "Secret@2026");
    }

    /** The portal after signing in as admin with push turned on at the splash prompt. */
    Activity signInWithPush(PlatformServer server) {
        app.promptAnswer = "Turn on";
        return signIn(server);
    }

    /** The recognition list, opened from its tile on the portal's home page, once it shows rows. */
    Activity openRecognitionList(PlatformServer server) {
        Activity portal = signIn(server);
        waitUntil(() -> findText(portal.getWindow().getDecorView(), "Customer recognition") != null);
        clickText(portal, "Customer recognition");
        Activity list = next(MainFragmentContentActivity.class);
        waitUntil(() -> rowCount(list, R.id.recycler_history) > 0);
        return list;
    }

    /** Starts the activity the app asked for last, and lets it load. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the activity as the back button does, and brings the one below back. */
    void back(Activity finished, Activity below) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == finished) {
                controller.pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> belowController = controllerOf(below);
        if (belowController != null) {
            belowController.pause().resume();
        }
        idle();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }


    static int rowCount(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 0x00000222 ? 0 : 1;
        }
        return rows;
    }

    /** The row view at a position, laid out. */
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    /** Scrolls to the end of the list, where the next page is asked for. */
    static void scrollToEnd(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        idle();
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Pulls the layout down as a finger does, far enough to refresh. */
    static void pull(Activity activity, int layoutId) {
        View layout = activity.findViewById(layoutId);
        long time = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 700, android.view.MotionEvent.ACTION_UP, 100, 650, 0));
        if (!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) layout).isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        // the spinner's animation ends on a drawn frame, which Robolectric doesn't draw: end it
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getAnimation() != null) {
                try {
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(group.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppDriver.visibleTexts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main thread's work, letting the app's background requests come back. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("timed out");
    }

    private static void sleep() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
