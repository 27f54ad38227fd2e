package hik.common.isms.basic.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for the vendor animation helper: the flash over a captured picture, and the slides of
 * the control bars over a video (the bottom bar from below, the title bar from above).
 */
public final class AnimationFactory {

    private AnimationFactory() {
    }

    /**
     * Shows the view and fades it out in a moment, then gives it back its visibility.
     */
    public static void flash(final View view) {
        final int visibility = view.getVisibility();
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static Animation controlShowAnimation() {
        return slide(1f, 0f);
    }

    public static Animation controlHideAnimation() {
        return slide(0f, 1f);
    }

    public static Animation titleShowAnimation() {
        return slide(-1f, 0f);
    }

    public static Animation titleHideAnimation() {
        return slide(0f, -1f);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(200);
        return animation;
    }
}
