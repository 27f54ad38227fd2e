/*
 * Skips drawing when the drawable is a bitmap drawable whose bitmap has been recycled, and draws
 * normally in every other case.
 */
package hik.bussiness.isms.vmsphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for recycled rows: a bitmap that was recycled elsewhere is not drawn.
 */
public class RecyclerSafeImageView extends AppCompatImageView {

    public RecyclerSafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A canvas throws when asked to draw a recycled bitmap, so such a bitmap draws nothing. A
        // drawable that is not a bitmap drawable, or has no bitmap, falls through to the usual
        // draw.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
