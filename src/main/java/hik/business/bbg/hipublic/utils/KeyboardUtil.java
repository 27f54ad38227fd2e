package hik.business.bbg.hipublic.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the soft keyboard of an activity.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Calls the listener when the keyboard opens or closes, with the height it takes.
     */
    public static void setKeyboardListener(Activity activity, OnKeyboardChangeListener listener) {
        final View content = activity.getWindow().getDecorView();
        final boolean[] open = {false};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            content.getWindowVisibleDisplayFrame(visible);
            int height = content.getRootView().getHeight() - visible.bottom;
            boolean nowOpen = height > content.getRootView().getHeight() / 4;
            if (nowOpen != open[0]) {
                open[0] = nowOpen;
                listener.onKeyboardChange(nowOpen, nowOpen ? height : 0);
            }
        });
    }

    /** Keyboard shown or hidden. */
    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean open, int height);
    }
}
