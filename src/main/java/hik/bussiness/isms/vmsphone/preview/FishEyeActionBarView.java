/*
 * Shows and hides a bar whose only wired control is its close view; show and hide switch the bar's
 * visibility and report each change, as a View visibility constant, to one optional listener.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;

/**
 * The fisheye bar of the current window; close hides it.
 */
public class FishEyeActionBarView extends LinearLayout {

    /** Told the bar showed or hid. */
    public interface VisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }

    private VisibilityChangeListener visibilityChangeListener;

    public FishEyeActionBarView(Context context) {
        this(context, null);
    }

    public FishEyeActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_fish_eye_action_bar, this);
        // Close goes through hide, so the listener hears of it like any other hide.
        findViewById(R.id.fish_eye_close_view).setOnClickListener(v -> hide());
        // The bar starts hidden; callers must call show to reveal it.
        setVisibility(GONE);
    }

    /**
     * Takes the window but keeps nothing, so the bar holds no window state.
     */
    public void setCurrentItemView(WindowItemView itemView) {
        // the bar acts on the current window only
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
        // Hiding a bar that is already hidden returns here without telling the listener, so
        // repeated hides report once.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(GONE);
        }
    }
}
