package hik.business.bbg.hipublic.widget.loading.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one frame of a loading animation.
 */
public interface Indicator {

    void draw(Canvas canvas, Paint paint, int width, int height, long frame);
}
