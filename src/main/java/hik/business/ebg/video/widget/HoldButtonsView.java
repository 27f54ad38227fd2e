/*
 * Lays out two equal-width text buttons side by side and turns each press and release on them into
 * start and stop calls of onHold. A flag says which button it was, and subclasses map that flag to
 * their own listener.
 */
package hik.business.ebg.video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Two buttons that act on the camera for as long as they are held.
 */
abstract class HoldButtonsView extends LinearLayout {

    HoldButtonsView(Context context, AttributeSet attrs, @StringRes int firstText, @StringRes int secondText) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The first button reports true and the second false, so the order of these two calls
        // fixes which label maps to which action.
        addButton(context, firstText, true);
        addButton(context, secondText, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addButton(Context context, int text, boolean first) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // Press reports start, and both release and cancel report stop, so a hold still ends
            // when the system takes the gesture away, for example when a parent begins scrolling.
            if (action == MotionEvent.ACTION_DOWN) {
                onHold(first, true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onHold(first, false);
            }
            // Consuming every event keeps the rest of the gesture coming to this button, including
            // the up or cancel that ends the hold.
            return true;
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The first or second button was pressed (start true) or released.
     */
    abstract void onHold(boolean first, boolean start);
}
