package hik.business.bbg.hipublic.widget.loading.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls in a row that grow and shrink one after another.
 */
public class BallPulseIndicator implements Indicator {

    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height, long frame) {
        float radius = Math.min(width / 6f, height / 2f);
        for (int i = 0; i < 3; i++) {
            float scale = 0.5f + 0.5f * Math.abs((float) Math.sin((frame + i * 4) / 8.0));
            canvas.drawCircle(radius * (2 * i + 1), height / 2f, radius * scale, paint);
        }
    }
}
