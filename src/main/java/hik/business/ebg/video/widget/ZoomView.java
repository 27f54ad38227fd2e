package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

/**
 * Two buttons that zoom the camera in or out for as long as they are held.
 */
public class ZoomView extends HoldButtonsView {

    private ZoomActionListener listener;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.string.ebg_video_zoom_in, R.string.ebg_video_zoom_out);
    }

    @Override
    void onHold(boolean in, boolean start) {
        if (listener == null) {
            return;
        }
        if (in) {
            listener.onZoomIn(start);
        } else {
            listener.onZoomOut(start);
        }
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
