package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor frame layout that slides by a fraction of its width.
 */
public class FractionTranslateFrameLayout extends FrameLayout {

    public FractionTranslateFrameLayout(Context context) {
        super(context);
    }

    public FractionTranslateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXFraction(float fraction) {
        setTranslationX(getWidth() * fraction);
    }
}
