/*
 * A spinner sized by setSize (32 dp by default) that draws a 270° stroked arc. It advances the arc
 * 10° every 50 ms or so by posting its own next invalidation from onDraw.
 */
package hik.business.bbg.hipublic.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Spinner: an arc that turns while the view is shown.
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * In pixels; setSize requests a new layout because onMeasure reports exactly this value.
     */
    private int size;
    private int angle;

    public LoadingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        size = (int) (32 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int px) {
        size = px;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by the stroke width so the centred stroke stays inside the view: size
        // 100 gives stroke 10 and an oval from 10 to 90.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The start angle wraps at 360, so 350 becomes 0 on the next frame; one full turn takes 36
        // frames, about 1.8 s.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(50);
    }
}
