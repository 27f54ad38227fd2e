package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

/**
 * Two buttons that focus the camera near or far for as long as they are held.
 */
public class FocusView extends HoldButtonsView {

    private FocusActionListener listener;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.string.ebg_video_focus_near, R.string.ebg_video_focus_far);
    }

    @Override
    void onHold(boolean near, boolean start) {
        if (listener == null) {
            return;
        }
        if (near) {
            listener.onFocusNear(start);
        } else {
            listener.onFocusFar(start);
        }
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
