/*
 * A fixed 40 dp view that redraws itself about every 80 ms. Each draw hands the shared paint, the
 * view's size and a rising frame count to an Indicator. setIndicator swaps the drawing and
 * setIndicatorColor changes the paint color.
 */
package hik.business.bbg.hipublic.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import hik.business.bbg.hipublic.widget.loading.indicators.Indicator;

/**
 * Loading animation drawn by an indicator; by default a ring of dots that fade in turn.
 */
public class EBGLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private Indicator indicator = (canvas, paint, width, height, frame) -> {
        float radius = Math.min(width, height) / 2f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            // Each dot's alpha steps with the frame: at frame 0, dot 0 gets 255*1/8 = 31 and dot 7
            // gets 255; at frame 1 the brightest dot moves back to dot 6.
            paint.setAlpha((int) (255 * ((i + frame) % 8 + 1) / 8));
            canvas.drawCircle(width / 2f + (float) Math.cos(angle) * radius * 0.75f,
                    height / 2f + (float) Math.sin(angle) * radius * 0.75f, radius / 6f, paint);
        }
        // Alpha is reset because the same paint is used for the next frame and by any other
        // indicator.
        paint.setAlpha(255);
    };
    private long frame;

    public EBGLoadingView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
        size = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // frame grows by one per draw, and postInvalidateDelayed asks for the next draw 80 ms
        // later, so the animation keeps running for as long as the view is drawn.
        indicator.draw(canvas, paint, getWidth(), getHeight(), frame++);
        postInvalidateDelayed(80);
    }
}
