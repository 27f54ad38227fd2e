package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.resource.recent.RecentListView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.com.hui.huiseekbar.HuiVideoSeekBar;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.hui.dialog.ConfirmDialog;

/**
 * The portrait playback controls under the windows, for the current window: window mode, pause,
 * sound, capture and record; the day played (tap to pick a day and time) and a time bar over its
 * recordings, which seeks where it is let go; the recent cameras; the collection and region
 * entries. The time shown follows the window once a second.
 */
public class PlaybackControlView extends LinearLayout implements View.OnClickListener,
        PlaybackWindowView.OnRecordQueryListener, HuiVideoSeekBar.ProgressCallback {

    /** Told of the buttons the screen handles, of a seek being dragged, and of the time played. */
    public interface PlaybackControlListener {
        void onControlClick(View view);

        void onSeekTimeChanged(boolean isSeek, long time);

        void onTimeChanged(long time);
    }

    private static final int DAY_SECONDS = 24 * 60 * 60;

    private final TextView modeView;
    private final TextView pauseView;
    private final TextView soundView;
    private final TextView captureView;
    private final TextView recordView;
    private final TextView dateView;
    private final HuiVideoSeekBar seekBar;
    private final View recentLayout;
    private final RecentListView recentListView;
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            showPlayTime();
            postDelayed(this, 1000);
        }
    };
    private PlaybackWindowView currentItemView;
    private WindowGroup windowGroup;
    private PlaybackControlListener listener;
    private long dayStart;
    private boolean seeking;
    private int seekProgress;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.vmsphone_view_playback_control, this);
        modeView = findViewById(R.id.isms_video_playback_window_mode_view);
        pauseView = findViewById(R.id.isms_video_playback_pause_view);
        soundView = findViewById(R.id.isms_video_playback_sound_view);
        captureView = findViewById(R.id.isms_video_playback_capture_view);
        recordView = findViewById(R.id.isms_video_playback_record_view);
        dateView = findViewById(R.id.isms_video_playback_date_view);
        seekBar = findViewById(R.id.isms_video_playback_seek_bar);
        recentLayout = findViewById(R.id.isms_video_recenter_video);
        recentListView = findViewById(R.id.isms_video_recent_list_view);
        recentListView.setResourceType("playback");
        for (View view : new View[]{modeView, pauseView, soundView, captureView, recordView, dateView,
                findViewById(R.id.isms_video_collect_layout), findViewById(R.id.isms_video_organization_layout)}) {
            view.setOnClickListener(this);
        }
        seekBar.setMinValue(0);
        seekBar.setMaxValue(DAY_SECONDS - 1);
        seekBar.setTimeText("00:00", "24:00");
        seekBar.setProcessCallBack(this);
        updateWindowMode(WindowGroup.DEFAULT_WINDOW_MODE);
        showDay(Calendar.getInstance());
    }

    /** The window the controls act on; only it reports its records to them. */
    public void setCurrentItemView(WindowItemView itemView) {
        currentItemView = (PlaybackWindowView) itemView;
        currentItemView.setOnShowQueryRecordInfo(this);
        onRecordInfoChanged(currentItemView.getRecordQueryCondition(), currentItemView.getRecordInfo());
        updateControlState();
    }

    public void setWindowGroupHelper(WindowGroup windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setOnPlaybackControlListener(PlaybackControlListener listener) {
        this.listener = listener;
    }

    public void setOnResourceChangeListener(RecentListView.ResourceChangeListener listener) {
        recentListView.setOnResourceChangeListener(listener);
    }

    public void setRecentViewVisibility(int visibility) {
        recentLayout.setVisibility(visibility);
    }

    /** Reads the recent cameras, the windows following them. */
    public void getRecentResource() {
        recentListView.loadRecent(true);
    }

    public void updateSelectedResource(HashMap<String, PlaybackWindowView> windows, ResourceBean resource) {
        recentListView.addRecent(windows, resource);
    }

    public void updatePlayingState(HashMap<String, PlaybackWindowView> windows, boolean refresh) {
        recentListView.updatePlayingState(windows, refresh);
    }

    public void updateRecentCovers(HashMap<String, String> covers) {
        recentListView.updateCovers(covers);
    }

    /** Shows the mode the windows are in: 1 one window, 2 four. */
    public void updateWindowMode(int mode) {
        modeView.setText(mode == 1 ? R.string.vmsphone_preview_mode_four : R.string.vmsphone_preview_mode_one);
    }

    public void onWindowClosed() {
        updateControlState();
    }

    /** Buttons follow the current window: usable while it plays, all but pause not while paused. */
    public void updateControlState() {
        boolean playing = currentItemView != null && currentItemView.getPlayerStatus() == 3;
        boolean paused = playing && currentItemView.isPaused();
        pauseView.setEnabled(playing);
        pauseView.setSelected(paused);
        for (View view : new View[]{soundView, captureView, recordView}) {
            view.setEnabled(playing && !paused);
        }
        seekBar.setEnabled(playing);
        soundView.setSelected(playing && currentItemView.isAudioEnabled());
        recordView.setSelected(playing && currentItemView.isLocalRecording());
    }

    @Override
    public void onRecordInfoChanged(@Nullable RecordQueryCondition queryCondition, @Nullable RecordParam recordParam) {
        if (queryCondition != null && queryCondition.getCurrCalendar() != null) {
            showDay(queryCondition.getCurrCalendar());
        }
        if (recordParam != null && !recordParam.getSegmentList().isEmpty()) {
            int begin = secondOfDay(recordParam.getSegmentList().getFirst().getBeginTime());
            int end = secondOfDay(recordParam.getSegmentList().getLast().getEndTime());
            if (end > begin) {
                seekBar.setMinValue(begin);
                seekBar.setMaxValue(end);
                seekBar.setTimeText(clock(begin), clock(end));
            }
        }
        showPlayTime();
    }

    @Override
    public void onPlayResumed() {
        updateControlState();
    }

    private void showDay(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        dayStart = start.getTimeInMillis();
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start.getTime()));
    }

    private int secondOfDay(long time) {
        return (int) Math.max(0, Math.min(DAY_SECONDS - 1, (time - dayStart) / 1000));
    }

    private static String clock(int second) {
        return String.format(Locale.ROOT, "%02d:%02d", second / 3600, second / 60 % 60);
    }

    /** Moves the time bar to the current window's play time and tells the listener. */
    private void showPlayTime() {
        if (seeking || currentItemView == null || currentItemView.getPlayerStatus() != 3) {
            return;
        }
        long time = currentItemView.getSystemTime();
        seekBar.setProcess(secondOfDay(time));
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(timeTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(timeTick);
    }

    @Override
    public void onProgressChanged(int progress) {
        seeking = true;
        seekProgress = progress;
        if (listener != null) {
            listener.onSeekTimeChanged(true, dayStart + progress * 1000L);
        }
    }

    @Override
    public void onThumbMoved(int thumbX, int trackLength) {
    }

    @Override
    public void onTouchUp() {
        seeking = false;
        long time = dayStart + seekProgress * 1000L;
        if (listener != null) {
            listener.onSeekTimeChanged(false, time);
        }
        if (currentItemView != null && currentItemView.seekTo(time)) {
            showPlayTime();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.isms_video_playback_window_mode_view) {
            int mode = windowGroup.getWindowGroupAdapter().getWindowMode() == 1 ? 2 : 1;
            windowGroup.getWindowGroupAdapter().setWindowMode(mode);
            updateWindowMode(mode);
        } else if (id == R.id.isms_video_playback_date_view) {
            pickTime();
        } else if (id == R.id.isms_video_playback_pause_view) {
            if (currentItemView.isLocalRecording()) {
                confirmPause();
                return;
            }
            currentItemView.togglePause();
        } else if (id == R.id.isms_video_playback_sound_view) {
            currentItemView.toggleAudio();
        } else if (id == R.id.isms_video_playback_capture_view) {
            HiMediaFile file = currentItemView.capturePicture();
            ToastUtils.showShort(file != null ? R.string.vmsphone_preview_capture_done
                    : R.string.vmsphone_preview_capture_failed);
        } else if (id == R.id.isms_video_playback_record_view) {
            currentItemView.toggleLocalRecord();
        }
        updateControlState();
        if (listener != null) {
            listener.onControlClick(v);
        }
    }

    /** Pausing stops the recording, so it is asked first. */
    private void confirmPause() {
        final ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                .setMessage(getContext().getString(R.string.vmsphone_playback_stop_record_tip))
                .setButtonTexts(getContext().getString(R.string.vmsphone_cancel),
                        getContext().getString(R.string.vmsphone_continue))
                .build();
        dialog.show();
        dialog.setButtonClickListeners(v -> dialog.dismiss(), v -> {
            dialog.dismiss();
            currentItemView.togglePause();
            updateControlState();
            if (listener != null) {
                listener.onControlClick(v);
            }
        });
    }

    /** Plays the current camera's day from the picked time. */
    private void pickTime() {
        if (currentItemView == null || currentItemView.getResourceBean() == null) {
            return;
        }
        RecordQueryCondition condition = currentItemView.getRecordQueryCondition();
        TimePickBottomDialog dialog = new TimePickBottomDialog(getContext(),
                condition != null ? condition : new RecordQueryCondition());
        dialog.setOnTimePickListener(calendar -> {
            showDay(calendar);
            currentItemView.playByTime(null, dayStart, dayStart + DAY_SECONDS * 1000L - 1,
                    calendar.getTimeInMillis());
        });
        dialog.show();
    }
}
