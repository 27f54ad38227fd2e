/*
 * Turns the camera of the current window through its player with four direction buttons, and hides
 * itself with a close button. Callers hand it the current window through setCurrentItemView and
 * call show or hide; each visibility change goes to one optional listener. This view is the single
 * click listener for all five buttons and picks the command by view id.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;

/**
 * The PTZ bar of the current window: each direction button turns the camera one step (start and
 * stop of the PTZ command), and close hides the bar.
 */
public class PTZActionBarView extends LinearLayout implements View.OnClickListener {

    /** PTZ commands of the direction buttons. */
    static final int PTZ_UP = 21;
    static final int PTZ_DOWN = 22;
    static final int PTZ_LEFT = 23;
    static final int PTZ_RIGHT = 24;
    private static final int PTZ_SPEED = 4;

    /** Told the bar showed or hid. */
    public interface VisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }

    private PreviewWindowView currentItemView;
    private VisibilityChangeListener visibilityChangeListener;

    public PTZActionBarView(Context context) {
        this(context, null);
    }

    public PTZActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_ptz_action_bar, this);
        findViewById(R.id.ptz_up_view).setOnClickListener(this);
        findViewById(R.id.ptz_down_view).setOnClickListener(this);
        findViewById(R.id.ptz_left_view).setOnClickListener(this);
        findViewById(R.id.ptz_right_view).setOnClickListener(this);
        findViewById(R.id.ptz_close_view).setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setCurrentItemView(WindowItemView itemView) {
        // The cast throws ClassCastException for a window that is not a PreviewWindowView; a null
        // window is kept, and then direction taps do nothing.
        this.currentItemView = (PreviewWindowView) itemView;
    }

    public void setWindowGroupHelper(WindowGroup windowGroup) {
        // the bar acts on the current window only
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(VISIBLE);
        }
    }

    public void hide() {
        // An already hidden bar returns here, so the listener gets no second GONE report.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ptz_close_view) {
            hide();
            return;
        }
        // Ids other than up, down and left fall through to PTZ_RIGHT; for example the left view
        // gives 23.
        int command = id == R.id.ptz_up_view ? PTZ_UP : id == R.id.ptz_down_view ? PTZ_DOWN
                : id == R.id.ptz_left_view ? PTZ_LEFT : PTZ_RIGHT;
        if (currentItemView != null) {
            // Each tap sends the same command at PTZ_SPEED twice in a row, first with 0 and then
            // with 1 as the first argument.
            currentItemView.getPlayer().ptzControl(0, command, PTZ_SPEED);
            currentItemView.getPlayer().ptzControl(1, command, PTZ_SPEED);
        }
    }
}
