package hik.common.isms.basic.widget.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the vendor bottom-sheet behaviour that scrolls the list of the current pager page:
 * material's bottom sheet, whose dragging can be locked.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean dragLocked;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLocked(boolean dragLocked) {
        this.dragLocked = dragLocked;
        setDraggable(!dragLocked);
    }

    public boolean isDragLocked() {
        return dragLocked;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        return (ViewPagerBottomSheetBehavior<V>) BottomSheetBehavior.from(view);
    }
}
