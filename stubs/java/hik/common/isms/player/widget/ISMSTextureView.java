package hik.common.isms.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import hik.common.isms.player.bean.CustomRect;

/**
 * Stand-in for the vendor player library's video surface: a plain TextureView that hands its
 * touches to the gesture detector it is given; it renders nothing and never zooms by itself.
 */
public class ISMSTextureView extends TextureView {

    private GestureDetector gestureDetector;
    private OnZoomListener zoomListener;
    private OnZoomScaleListener zoomScaleListener;

    public ISMSTextureView(Context context) {
        super(context);
    }

    public ISMSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setOnZoomScaleListener(OnZoomScaleListener listener) {
        this.zoomScaleListener = listener;
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Told when the user zooms the picture: the original and the zoomed area.
     */
    public interface OnZoomListener {
        void onZoomChange(CustomRect original, CustomRect current);
    }

    /**
     * Told the zoom factor while the user zooms the picture.
     */
    public interface OnZoomScaleListener {
        void onZoomScale(float scale);
    }
}
