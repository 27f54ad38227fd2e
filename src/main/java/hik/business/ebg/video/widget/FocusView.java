package hik.business.ebg.video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

/**
 * Two buttons that focus the camera near or far for as long as they are held.
 */
public class FocusView extends LinearLayout {

    private FocusActionListener listener;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addButton(context, R.string.ebg_video_focus_near, true);
        addButton(context, R.string.ebg_video_focus_far, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addButton(Context context, int text, boolean near) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (listener != null && action == MotionEvent.ACTION_DOWN) {
                if (near) {
                    listener.onFocusNear(true);
                } else {
                    listener.onFocusFar(true);
                }
            } else if (listener != null
                    && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                if (near) {
                    listener.onFocusNear(false);
                } else {
                    listener.onFocusFar(false);
                }
            }
            return true;
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setFocusAction(FocusActionListener listener) {
        this.listener = listener;
    }

    /**
     * Told when a button is pressed (true) and released (false).
     */
    public interface FocusActionListener {
        void onFocusNear(boolean isStart);

        void onFocusFar(boolean isStart);
    }
}
