/*
 * A frame for one video window that turns touches into selection, zoom and drag events and draws a
 * border while selected. A gesture detector reads taps, double taps and long presses. A long press
 * starts a drag, which onTouchEvent carries out by moving the window in y and reporting each move
 * and the end to the adapter. attach gives the window its adapter and serial. selectWindow asks
 * the adapter, which calls setWindowSelected back on the old and new windows.
 */
package hik.bussiness.isms.vmsphone.widget.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * One video window of a {@link WindowGroup}: a tap selects it, a double tap opens the digital
 * zoom, and a long press lifts it so it can be dragged (up to the delete area to close it).
 */
public class WindowItemView extends FrameLayout {

    /** Told the window asked to open the digital zoom. */
    public interface DigitalZoomListener {
        void onOpenDigitalZoom();
    }

    /** Told a single tap: the window serial where it went down and where it came up. */
    public interface SingleClickListener {
        void onSingleClick(int position, int dstPosition);
    }

    /** Told the window was selected or left. */
    public interface WindowSelectedListener {
        void onWindowSelected(WindowItemView itemView, boolean selected);
    }

    private final Paint framePaint = new Paint();
    private final GestureDetector gestureDetector;
    private WindowGroupAdapter adapter;
    private DigitalZoomListener digitalZoomListener;
    private SingleClickListener singleClickListener;
    private WindowSelectedListener windowSelectedListener;
    private int windowSerial;
    private boolean userVisibleHint;
    private boolean windowSelected;
    private boolean dragging;
    private float downRawY;

    public WindowItemView(Context context) {
        this(context, null);
    }

    public WindowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is two dp converted to pixels, e.g. 6 px at density 3.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Selecting first means listeners see this window as current when the tap is
                // reported.
                selectWindow();
                if (singleClickListener != null) {
                    // Down and up serials are both this window's own.
                    singleClickListener.onSingleClick(windowSerial, windowSerial);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectWindow();
                if (digitalZoomListener != null) {
                    digitalZoomListener.onOpenDigitalZoom();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Without an adapter no drag starts, since nothing could report it.
                if (adapter != null) {
                    selectWindow();
                    dragging = true;
                    // Raw y is the drag's zero point; raw coordinates stay steady while the view
                    // itself moves, unlike local ones.
                    downRawY = e.getRawY();
                    adapter.onDragStart(WindowItemView.this);
                }
            }
        });
    }

    void attach(WindowGroupAdapter adapter, int serial) {
        this.adapter = adapter;
        this.windowSerial = serial;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, so a long press can turn the ongoing gesture into a drag.
        gestureDetector.onTouchEvent(event);
        if (dragging) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The window follows the finger in y only, e.g. pressed at raw 500 and now at 620,
                // it sits 120 px lower.
                setTranslationY(event.getRawY() - downRawY);
                adapter.onDragMove(this);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Lift or cancel ends the drag. The adapter is told before the offset is reset, so
                // its listener still sees the dropped position.
                dragging = false;
                adapter.onDragEnd(this);
                setTranslationY(0f);
            }
        }
        // Consuming every event keeps the whole gesture coming to this window.
        return true;
    }

    /** Makes this the group's current window. */
    public void selectWindow() {
        // Selecting through the adapter clears the former current window and tells the item
        // listener; a window without an adapter only marks itself.
        if (adapter != null) {
            adapter.selectItem(this);
        } else {
            setWindowSelected(true);
        }
    }

    void setWindowSelected(boolean selected) {
        // An unchanged state returns early, so the listener hears only real changes and no redraw
        // is asked.
        if (windowSelected == selected) {
            return;
        }
        windowSelected = selected;
        invalidate();
        if (windowSelectedListener != null) {
            windowSelectedListener.onWindowSelected(this, selected);
        }
    }

    public boolean isWindowSelected() {
        return windowSelected;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /** Whether the window is on the page shown. */
    public void setUserVisibleHint(boolean visible) {
        // The adapter sets this on each page refresh and reads it to check whether the current
        // window is still on the shown page.
        this.userVisibleHint = visible;
    }

    /** The window's place in the group, from 0. */
    public int getWindowSerial() {
        return windowSerial;
    }

    public void setWindowSelectedColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setOnOpenDigitalZoomListener(DigitalZoomListener listener) {
        this.digitalZoomListener = listener;
    }

    public void setOnSingleClickListener(SingleClickListener listener) {
        this.singleClickListener = listener;
    }

    public void setOnWindowSelectedListener(WindowSelectedListener listener) {
        this.windowSelectedListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The border is drawn after the children, so it lies over the video.
        if (windowSelected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
