package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.sql.Time;
import java.util.Collections;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;

/**
 * The bars over the playback windows, for the current window: its camera and play time on top;
 * pause, sound, capture, record, close, window mode, collect (the folder picker) and the page
 * below. They hide 10 s after they show, and the drag-delete bar takes the top while a window is
 * dragged in landscape.
 */
public class PlaybackAutoHideControlView extends RelativeLayout implements View.OnClickListener {

    /** Told the close button was used for a window, and of the other buttons. */
    public interface CloseWindowListener {
        void onCloseWindow(PlaybackWindowView playbackWindowView);

        void onViewClick(View v);
    }

    private final View titleLayout;
    private final View actionLayout;
    private final ImageView deleteImage;
    private final TextView cameraNameText;
    private final TextView currentTimeText;
    private final TextView windowPageText;
    private final ImageButton pauseButton;
    private final ImageButton soundButton;
    private final ImageButton captureButton;
    private final ImageButton recordButton;
    private final Runnable hideRunnable = this::hideControl;
    private PlaybackWindowView currentItemView;
    private WindowGroup windowGroup;
    private CloseWindowListener closeWindowListener;

    public PlaybackAutoHideControlView(Context context) {
        this(context, null);
    }

    public PlaybackAutoHideControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_playback_auto_hide_control, this);
        titleLayout = findViewById(R.id.playback_auto_title_layout);
        actionLayout = findViewById(R.id.playback_auto_hide_action_control_layout);
        deleteImage = findViewById(R.id.land_delete_image);
        cameraNameText = findViewById(R.id.playback_camera_name_text);
        currentTimeText = findViewById(R.id.playback_current_time_text);
        windowPageText = findViewById(R.id.window_page_text);
        pauseButton = findViewById(R.id.action_pause_button);
        soundButton = findViewById(R.id.action_sound);
        captureButton = findViewById(R.id.land_action_capture_button);
        recordButton = findViewById(R.id.land_action_editing_button);
        findViewById(R.id.action_switch_screen).setVisibility(View.GONE);
        for (int id : new int[]{R.id.action_pause_button, R.id.action_sound, R.id.land_action_capture_button,
                R.id.land_action_editing_button, R.id.action_stop_button, R.id.land_action_model_one_view,
                R.id.land_action_model_four_view, R.id.action_collect}) {
            findViewById(id).setOnClickListener(this);
        }
        hideControl();
    }

    public void setCurrentItemView(WindowItemView itemView) {
        currentItemView = (PlaybackWindowView) itemView;
        cameraNameText.setText(currentItemView.getPlayCameraName());
        updateControlState();
    }

    public void setWindowGroupHelper(WindowGroup windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setCloseWindowClick(CloseWindowListener listener) {
        this.closeWindowListener = listener;
    }

    public void showControl() {
        if (currentItemView == null || currentItemView.getPlayerStatus() == 1) {
            return;
        }
        updateControlState();
        titleLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 10 * 1000);
    }

    public void hideControl() {
        titleLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        removeCallbacks(hideRunnable);
    }

    public boolean isControlShowing() {
        return actionLayout.getVisibility() == View.VISIBLE;
    }

    /** Buttons follow the current window: usable while it plays, capture and sound not while paused. */
    public void updateControlState() {
        boolean playing = currentItemView != null && currentItemView.getPlayerStatus() == 3;
        boolean paused = playing && currentItemView.isPaused();
        pauseButton.setEnabled(playing);
        pauseButton.setSelected(paused);
        for (ImageButton button : new ImageButton[]{soundButton, captureButton, recordButton}) {
            button.setEnabled(playing && !paused);
        }
        soundButton.setSelected(playing && currentItemView.isAudioEnabled());
        recordButton.setSelected(playing && currentItemView.isLocalRecording());
        if (currentItemView != null) {
            cameraNameText.setText(currentItemView.getPlayCameraName());
        }
    }

    /** The play time of the current window; hidden unless it plays. */
    public void setCurrentTime(long time) {
        boolean shown = currentItemView != null && currentItemView.getPlayerStatus() == 3 && time > 0;
        currentTimeText.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            currentTimeText.setText(TimeFormatUtils.formatTime(new Time(time)));
        }
    }

    /** Mode 1 offers four windows, mode 2 one. */
    public void updateWindowMode(int mode) {
        findViewById(R.id.land_action_model_four_view).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.land_action_model_one_view).setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    public void onWindowClosed() {
        updateControlState();
        setCurrentTime(0);
    }

    public void setWindowPageText(String text) {
        windowPageText.setVisibility(View.VISIBLE);
        windowPageText.setText(text);
    }

    public void hideWindowPageText() {
        windowPageText.setVisibility(View.GONE);
    }

    /** The delete bar shown while a window is dragged in landscape. */
    public void setDragDeleteVisible(boolean visible) {
        deleteImage.setVisibility(visible && ScreenUtils.isLandscape() ? View.VISIBLE : View.GONE);
    }

    public void setDragDeleteStyle(@ColorRes int color, @DrawableRes int icon) {
        deleteImage.setBackgroundResource(color);
        deleteImage.setImageResource(icon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_stop_button) {
            if (closeWindowListener != null) {
                closeWindowListener.onCloseWindow(currentItemView);
            }
            return;
        }
        if (id == R.id.land_action_model_one_view || id == R.id.land_action_model_four_view) {
            windowGroup.getWindowGroupAdapter().setWindowMode(id == R.id.land_action_model_one_view ? 1 : 2);
            return;
        }
        if (currentItemView == null || currentItemView.getPlayerStatus() != 3) {
            return;
        }
        if (id == R.id.action_collect) {
            ShowCollectEvent event = new ShowCollectEvent();
            event.setEventId(4099);
            event.setResourceType("playback");
            event.setResourceList(Collections.singletonList(currentItemView.getResourceBean()));
            EventBus.getDefault().post(event);
        } else if (id == R.id.action_pause_button) {
            currentItemView.togglePause();
        } else if (id == R.id.action_sound) {
            currentItemView.toggleAudio();
        } else if (id == R.id.land_action_capture_button) {
            currentItemView.capturePicture();
        } else if (id == R.id.land_action_editing_button) {
            currentItemView.toggleLocalRecord();
        }
        updateControlState();
        if (closeWindowListener != null) {
            closeWindowListener.onViewClick(v);
        }
    }
}
