/*
 * Checks a sectioned list screen under Robolectric. The list starts by showing the first section
 * header. Scrolling to its end triggers a load-more toast and then shows the no-more footer. A
 * pull-to-refresh stops the spinner and shows the refresh toast.
 */
package hik.business.bbg.appportal.test.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import hik.business.bbg.appportal.R;
import hik.com.protalapp.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class PlatformTestActivity2Test {

    @Test
    public void theListShowsSectionsEndsWithNoMoreAndRefreshesOnAPull() throws Exception {
        Activity screen = Robolectric.buildActivity(PlatformTestActivity2.class).setup().get();
        // The visible texts serve as the failure message, so a miss shows what was on screen.
        assertTrue(AppDriver.visibleTexts(screen).toString(), AppDriver.visibleTexts(screen).contains("A"));

        RecyclerView list = screen.findViewById(R.id.recyclelist);
        // Smooth scrolling to the last item reaches the footer and starts the load-more; ten
        // seconds of looper time let the scroll and the load finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("上拉更新了 ", ShadowToast.getTextOfLatestToast());
        // After the load adds rows, a jump to the new last item shows the footer again, now with
        // the no-more text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppDriver.visibleTexts(screen).contains(screen.getString(R.string.bbg_appportal_test_footer_no_more)));

        SwipeRefreshLayout pull = screen.findViewById(R.id.swiperefresh);
        pull.setRefreshing(true);
        // setRefreshing alone does not call the listener, so the test shows the spinner and calls
        // the screen's listener itself, then idles three seconds for the refresh to finish.
        pullListener(pull).onRefresh();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(pull.isRefreshing());
        assertEquals("下拉更新了 ", ShadowToast.getTextOfLatestToast());
    }

    /** The listener the screen gave its pull-to-refresh (the library keeps it private). */
    private static SwipeRefreshLayout.OnRefreshListener pullListener(SwipeRefreshLayout pull) throws Exception {
        // Reads the library's private field by its name; getDeclaredField throws if the library
        // has no field with that name.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(pull);
    }
}
