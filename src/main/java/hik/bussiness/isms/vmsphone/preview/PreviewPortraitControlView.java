/*
 * Shows the portrait buttons for the current window and runs their actions on it. The mode button
 * switches the shared WindowGroup adapter between modes 1 and 2, while sound, capture and record
 * call the window set through setCurrentItemView. refreshButtons re-derives the button states from
 * that window whenever the window changes. After each click, the landscape control set through
 * setAutoHideControlView re-reads the record state so both views agree, and the action listener
 * gets the button and its new state.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;

/**
 * The portrait buttons under the windows, for the current window: window mode (1 or 4), sound,
 * capture, record and PTZ. Buttons that need a playing window are enabled only then.
 */
public class PreviewPortraitControlView extends LinearLayout implements View.OnClickListener {

    /** Told an action button was used, and whether its action is now open. */
    public interface ActionBtnClickListener {
        void onActionBtnClick(View view, boolean isOpen);
    }

    private final TextView modeView;
    private final TextView soundView;
    private final TextView captureView;
    private final TextView recordView;
    private final TextView ptzView;
    private PreviewWindowView currentItemView;
    private WindowGroup windowGroup;
    private PreviewAutoHideControlView autoHideControlView;
    private ActionBtnClickListener actionBtnClickListener;

    public PreviewPortraitControlView(Context context) {
        this(context, null);
    }

    public PreviewPortraitControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_preview_portrait_control, this);
        modeView = findViewById(R.id.isms_video_preview_window_mode_view);
        soundView = findViewById(R.id.isms_video_preview_sound_view);
        captureView = findViewById(R.id.isms_video_preview_capture_view);
        recordView = findViewById(R.id.isms_video_preview_record_view);
        ptzView = findViewById(R.id.isms_video_preview_ptz_view);
        // This view handles every button's click itself and tells them apart by id.
        for (View view : new View[]{modeView, soundView, captureView, recordView, ptzView}) {
            view.setOnClickListener(this);
        }
        // With no window yet, this leaves sound, capture, record and PTZ disabled.
        refreshButtons();
    }

    public void setCurrentItemView(WindowItemView itemView) {
        // Throws ClassCastException unless the window is a PreviewWindowView.
        this.currentItemView = (PreviewWindowView) itemView;
        refreshButtons();
    }

    public void setWindowGroupHelper(WindowGroup windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setAutoHideControlView(PreviewAutoHideControlView autoHideControlView) {
        this.autoHideControlView = autoHideControlView;
    }

    public void setOnActionBtnClickListener(ActionBtnClickListener listener) {
        this.actionBtnClickListener = listener;
    }

    /** Shows the mode the windows are in: 1 one window, 2 four. */
    public void setWindowModeButton(int mode) {
        // The label names the other mode: mode 1 shows the four-window text, and any other value
        // shows the one-window text.
        modeView.setText(mode == 1 ? R.string.vmsphone_preview_mode_four : R.string.vmsphone_preview_mode_one);
        // The tag keeps the raw mode; onClick reads the mode from the adapter, not from this tag.
        modeView.setTag(mode);
    }

    /** Buttons follow the current window's state. */
    public void refreshButtons() {
        // Only status 3, set when the player reports success, enables the action buttons; the mode
        // button is never disabled here.
        boolean playing = currentItemView != null && currentItemView.getPlayerStatus() == 3;
        for (View view : new View[]{soundView, captureView, recordView, ptzView}) {
            view.setEnabled(playing);
        }
        // The short-circuit on playing keeps currentItemView non-null for these two calls.
        soundView.setSelected(playing && currentItemView.isSoundOpen());
        recordView.setSelected(playing && currentItemView.isRecording());
    }

    /** Buttons back to their closed state. */
    public void resetButtons() {
        // refreshButtons re-derives both marks anyway, so after a stop (window cleared) they stay
        // unmarked.
        soundView.setSelected(false);
        recordView.setSelected(false);
        refreshButtons();
    }

    @Override
    public void onClick(View v) {
        boolean open = false;
        int id = v.getId();
        if (id == R.id.isms_video_preview_window_mode_view) {
            // Mode 1 becomes 2 and any other mode becomes 1; initWindowGroup then rebuilds the
            // windows for the new mode.
            int mode = windowGroup.getWindowGroupAdapter().getWindowMode() == 1 ? 2 : 1;
            windowGroup.getWindowGroupAdapter().setWindowMode(mode);
            windowGroup.initWindowGroup();
        } else if (id == R.id.isms_video_preview_sound_view) {
            open = currentItemView.toggleSound();
        } else if (id == R.id.isms_video_preview_capture_view) {
            HiMediaFile file = currentItemView.capture();
            ToastUtils.showShort(file != null ? R.string.vmsphone_preview_capture_done
                    : R.string.vmsphone_preview_capture_failed);
        } else if (id == R.id.isms_video_preview_record_view) {
            open = currentItemView.toggleRecord();
        } else if (id == R.id.isms_video_preview_ptz_view) {
            // PTZ always ends marked and is reported open.
            open = true;
        }
        // Mode and capture keep open false, so they end unmarked after every tap.
        v.setSelected(open);
        if (autoHideControlView != null) {
            // Keeps the landscape record button in step with a record toggled here.
            autoHideControlView.refreshActionButtons();
        }
        if (actionBtnClickListener != null) {
            actionBtnClickListener.onActionBtnClick(v, open);
        }
    }
}
