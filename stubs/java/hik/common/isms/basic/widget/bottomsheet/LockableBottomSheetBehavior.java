package hik.common.isms.basic.widget.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the vendor bottom-sheet behaviour whose dragging can be locked: material's bottom
 * sheet.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public LockableBottomSheetBehavior() {
        super();
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        setDraggable(!locked);
    }
}
