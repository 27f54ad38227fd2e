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
 * Two buttons that zoom the camera in or out for as long as they are held.
 */
public class ZoomView extends LinearLayout {

    private ZoomActionListener listener;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addButton(context, R.string.ebg_video_zoom_in, true);
        addButton(context, R.string.ebg_video_zoom_out, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addButton(Context context, int text, boolean in) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (listener != null && action == MotionEvent.ACTION_DOWN) {
                if (in) {
                    listener.onZoomIn(true);
                } else {
                    listener.onZoomOut(true);
                }
            } else if (listener != null
                    && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                if (in) {
                    listener.onZoomIn(false);
                } else {
                    listener.onZoomOut(false);
                }
            }
            return true;
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setZoomAction(ZoomActionListener listener) {
        this.listener = listener;
    }

    /**
     * Told when a button is pressed (true) and released (false).
     */
    public interface ZoomActionListener {
        void onZoomIn(boolean isStart);

        void onZoomOut(boolean isStart);
    }
}
