/*
 * Shows at most one arrow image inside the frame, placed at the edge or corner the camera is
 * turning toward. The eight show methods differ only in image, gravity and rotation, and reset
 * hides the arrow. The view starts with no arrow shown.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

/**
 * An arrow over the video that points where the camera is turning.
 */
public class ArrowView extends FrameLayout {

    private final ImageView arrow;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    /**
     * Reuses the one image view. The gravity is written into its existing frame layout params, and
     * setLayoutParams requests a new layout so that the move takes effect.
     */
    private void show(int imageRes, int gravity, float rotation) {
        arrow.setImageResource(imageRes);
        arrow.setRotation(rotation);
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        params.gravity = gravity;
        arrow.setLayoutParams(params);
        arrow.setVisibility(VISIBLE);
    }

    public void showUpArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_up, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0);
    }

    public void showDownArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_down, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);
    }

    public void showLeftArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_left, Gravity.START | Gravity.CENTER_VERTICAL, 0);
    }

    public void showRightArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_right, Gravity.END | Gravity.CENTER_VERTICAL, 0);
    }

    public void showUpLeftArrow() {
        // The diagonals reuse the up or down image, turned 45 degrees. Negative turns
        // counter-clockwise, so up-left turns the up arrow from 12 o'clock toward 10:30, and
        // down-left turns the down arrow +45 from 6 toward 7:30.
        show(R.mipmap.ebg_video_ptz_arrow_up, Gravity.TOP | Gravity.START, -45);
    }

    public void showUpRightArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_up, Gravity.TOP | Gravity.END, 45);
    }

    public void showDownLeftArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_down, Gravity.BOTTOM | Gravity.START, 45);
    }

    public void showDownRightArrow() {
        show(R.mipmap.ebg_video_ptz_arrow_down, Gravity.BOTTOM | Gravity.END, -45);
    }

    /**
     * No arrow: the camera stands still.
     */
    public void reset() {
        // Drops the image reference as well as hiding the view, so no stale arrow is held while
        // the camera stands still.
        arrow.setImageDrawable(null);
        arrow.setVisibility(GONE);
    }
}
