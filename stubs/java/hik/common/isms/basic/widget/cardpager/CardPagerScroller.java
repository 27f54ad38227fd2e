package hik.common.isms.basic.widget.cardpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Stand-in for the vendor card pager scroller: gives a ViewPager a fixed page-scroll duration.
 */
public class CardPagerScroller extends Scroller {

    private int duration = 250;

    public CardPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void attachTo(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own scroller
        }
    }
}
