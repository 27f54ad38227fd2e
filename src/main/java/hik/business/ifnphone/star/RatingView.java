/*
 * Draws five circles in a row, with the first rating of them filled amber and the rest as faint
 * outlines. The row's height sets the circle size.
 */
package hik.business.ifnphone.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of five stars for a person's rank: the first {@code rating} are filled.
 */
public class RatingView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rating;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the rank, kept between 0 and five stars.
     */
    public void setRatingValue(int value) {
        // Out-of-range values are clamped: 7 shows five, and -2 shows none.
        rating = Math.max(0, Math.min(STAR_COUNT, value));
        setContentDescription(String.valueOf(rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        // Five circles one size wide with half-size gaps add up to 7 sizes. At a density of 2 the
        // size is 24 px, so the view is 168 wide and 24 high unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(size * STAR_COUNT + size / 2 * (STAR_COUNT - 1), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight();
        for (int i = 0; i < STAR_COUNT; i++) {
            paint.setStyle(i < rating ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < rating ? 0xFFFFB300 : 0x66000000);
            // Centres sit 1.5 heights apart to match the measured gaps, and the radius is one
            // pixel short of half so the outline is not clipped.
            canvas.drawCircle(size / 2 + i * size * 1.5f, size / 2, size / 2 - 1, paint);
        }
    }
}
