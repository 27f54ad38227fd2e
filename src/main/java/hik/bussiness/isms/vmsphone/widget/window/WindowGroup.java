/*
 * Lays out the adapter's windows, one cell or a 2x2 grid, and turns horizontal swipes into page
 * changes. The adapter owns the windows, the mode and the current page. The group only hosts the
 * windows as children, measures them to the cell size and places the visible ones by their serial.
 * onInterceptTouchEvent records the down point and takes the gesture once a move becomes a
 * horizontal swipe. onTouchEvent then turns the lift into a one-page step.
 */
package hik.bussiness.isms.vmsphone.widget.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

import hik.bussiness.isms.vmsphone.R;

/**
 * The video windows, a page at a time: one window filling the group (mode 1) or four in a grid
 * (mode 2). A horizontal swipe moves to the next or previous page. Its windows play live video,
 * or recordings where the layout sets previewMode="false".
 */
public class WindowGroup extends ViewGroup {

    /** Four windows a page. */
    public static final int DEFAULT_WINDOW_MODE = 2;

    private final WindowGroupAdapter adapter;
    private final int touchSlop;
    private float downX;
    private float downY;

    public WindowGroup(Context context) {
        this(context, null);
    }

    public WindowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Travel within the system touch slop still counts as a tap, so a swipe needs more than
        // this in x.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WindowGroup);
        // Windows play live video unless the layout says otherwise; the adapter made here builds
        // its windows at once.
        boolean previewMode = array.getBoolean(R.styleable.WindowGroup_previewMode, true);
        array.recycle();
        adapter = new WindowGroupAdapter(context, this, previewMode);
    }

    public WindowGroupAdapter getWindowGroupAdapter() {
        return adapter;
    }

    /** Puts the adapter's windows in the group and shows the current page. */
    public void initWindowGroup() {
        removeAllViews();
        for (WindowItemView itemView : adapter.getWindowItemViews()) {
            // A view can have only one parent, and addView throws for a child that still has one,
            // so it is taken out of any old parent first.
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            addView(itemView);
        }
        // Refreshing sets each window's visibility and requests a layout, so only the current page
        // shows.
        adapter.refreshPage(adapter.getCurrentPage(), adapter.getWindowMode());
    }

    public void scrollToPage(int page) {
        adapter.scrollToPage(page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Returning false leaves the down to the windows; only the start point is kept for
            // later swipe checks.
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isPageSwipe(ev);
    }

    private boolean isPageSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe needs paging enabled, more x travel than the slop, and more horizontal than
        // vertical travel. With slop 16, dx=30 and dy=10 is a swipe, but dx=30 and dy=40 is not.
        return adapter.isPageScrollEnabled() && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isPageSwipe(event)) {
            // Moving left (x below the down point) goes to the next page, moving right to the
            // previous; the adapter wraps or ignores pages past the ends.
            int step = event.getX() < downX ? 1 : -1;
            adapter.scrollToPage(adapter.getCurrentPage() + step);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the group takes a 4:3 shape from its width, e.g. width 1080
        // gives height 810.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 3 / 4;
        // Mode 1 gives one column, any other mode two. Each window gets an exact cell size, e.g.
        // 1080x810 in mode 2 gives 540x405.
        int columns = adapter.getWindowMode() == 1 ? 1 : 2;
        int childWidth = MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height / columns, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = adapter.getWindowMode() == 1 ? 1 : 2;
        int perPage = columns * columns;
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / columns;
        List<WindowItemView> itemViews = adapter.getWindowItemViews();
        for (WindowItemView itemView : itemViews) {
            // Windows of other pages are gone and get no place.
            if (itemView.getVisibility() != View.VISIBLE) {
                continue;
            }
            // The serial modulo the page size gives the cell, filled row by row. In mode 2, serial
            // 6 is cell 2: left column, second row.
            int cell = itemView.getWindowSerial() % perPage;
            int left = (cell % columns) * cellWidth;
            int top = (cell / columns) * cellHeight;
            itemView.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
