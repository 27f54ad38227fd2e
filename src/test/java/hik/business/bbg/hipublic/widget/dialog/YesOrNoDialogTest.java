/*
 * Checks the yes-or-no dialog built by its Builder on a plain Robolectric activity. It checks the
 * texts in the title, message and both buttons, and that a positive click reaches its listener
 * without closing the dialog. It also checks that an empty negative label hides that button, the
 * divider and an unset title, and that a negative click cancels the dialog.
 */
package hik.business.bbg.hipublic.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import hik.business.bbg.hipublic.R;

@RunWith(RobolectricTestRunner.class)
public class YesOrNoDialogTest {

    /**
     * A bare Activity is enough to host the dialog's window; JUnit builds a fresh one for each
     * test, since it creates a new instance per test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleMessageAndButtonsAndReportsTheConfirm() {
        AtomicInteger confirmed = new AtomicInteger();
        YesOrNoDialog dialog = new YesOrNoDialog.Builder(activity)
                .setTitle("Signed out")
                .setMessage("Your account signed in on another device")
                .setPositiveButton("Sign in again", (d, which) -> confirmed.incrementAndGet())
                .create();
        dialog.show();

        assertEquals("Signed out", text(dialog, R.id.tv_dialog_title));
        assertEquals("Your account signed in on another device", text(dialog, R.id.tv_dialog_msg));
        // No negative button was set, yet it shows the default Cancel label.
        assertEquals("Cancel", text(dialog, R.id.tv_dialog_no));
        assertEquals("Sign in again", text(dialog, R.id.tv_dialog_yes));

        dialog.findViewById(R.id.tv_dialog_yes).performClick();
        assertEquals(1, confirmed.get());
        // The positive click ran the listener once but did not dismiss the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anEmptyNegativeLabelHidesThatButtonAndTheNegativeClickCancels() {
        YesOrNoDialog single = new YesOrNoDialog.Builder(activity)
                .setMessage("m").setNegativeButton(null, null).create();
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.tv_dialog_no).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.line_vertical).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.tv_dialog_title).getVisibility());

        AtomicInteger cancelled = new AtomicInteger();
        YesOrNoDialog both = new YesOrNoDialog.Builder(activity)
                .setNegativeButton("No", d -> cancelled.incrementAndGet()).create();
        both.show();
        both.findViewById(R.id.tv_dialog_no).performClick();
        // Idling the main looper lets the queued cancel callback run before the count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancelled.get());
        assertFalse(both.isShowing());
    }

    /**
     * Reads a view of the shown dialog as a string; the id must name a TextView in the dialog's
     * layout.
     */
    private static String text(YesOrNoDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
