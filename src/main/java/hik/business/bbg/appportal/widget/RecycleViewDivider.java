/*
 * Draws a one-pixel line after each visible child of a RecyclerView: below the child for vertical
 * lists, or to its right for horizontal lists. The constructor fixes the orientation and loads the
 * theme's list divider drawable. getItemOffsets reserves room beneath each item, and onDraw sends
 * drawing to one of two loops that place the drawable at each child's edge. The line's thickness
 * comes from dividerHeight, not from the drawable's own size.
 */
package hik.business.bbg.appportal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
 
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };
 
    private int orientation;
 
    private Drawable divider;
 
    private int dividerHeight = 1;
 
    private Paint paint;
 
    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // fails at once with IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
 
        // Reads android:listDivider from the context's theme, where index 0 matches its place in
        // ATTRS; the drawable is null if the theme defines none, which both draw loops check, and
        // the TypedArray must be recycled after reading.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }
 
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set and reserves dividerHeight pixels below the item in both
        // orientations.
        outRect.set(0, 0, 0, dividerHeight);
    }
 
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
 
    }
 
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the parent's width inside its padding, e.g. a width of 1080 with 16
        // padding on each side gives left 16 and right 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts past the child's bottom margin, so a bottom of 200 with margin 8
            // covers 208 to 209.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
 
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
 
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same as the vertical case with the axes swapped: the line starts past the right
            // margin and is dividerHeight pixels wide.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
 
 
}
