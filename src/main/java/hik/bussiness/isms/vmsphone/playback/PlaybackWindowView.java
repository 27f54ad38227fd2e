/*
 * A playback window widget that shows one camera's recorded video on a TextureView and switches
 * its overlay (progress bar, refresh/replay button, error-help button, add-channel button, hint
 * text) between idle, loading, playing, error and finished layouts. Play, stop, seek, pause,
 * audio, local recording and digital zoom requests go to a presenter held in the presenter field.
 * Results come back through three LiveData observers that are registered on attach and removed on
 * detach. The presenter field is assigned only by setPresenter, and attach, detach and most public
 * methods dereference it, so it must be set before the view is attached. The feature flags are
 * switched off through stopFeatures before each new play and on stop, error and finish, and host
 * code learns about state changes through the listener interfaces at the end.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.ErrorMessages;
import hik.bussiness.isms.vmsphone.ErrorNoteFragment;
import hik.bussiness.isms.vmsphone.PlayerConfig;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.RecordTimer;
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.AnimationFactory;
import hik.common.isms.basic.utils.FragmentUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.SoundUtils;
import hik.common.isms.basic.widget.MarqueeTextView;
import hik.common.isms.corewrapper.log.LogHelper;
import hik.common.isms.corewrapper.utils.Validator;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.player.PlaybackCallback;
import hik.common.isms.vmslogic.player.PlaybackPresenter;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc video window view
 */
public class PlaybackWindowView extends WindowItemView implements TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener, PlaybackWindowContract.PlaybackWindowView {

    private MarqueeTextView hintText;
    private TextView playSpeedTextView;
    private TextView recordFlag;
    private TextView errorHelpView;
    private TextView refreshView;
    private View playViewBackground;
    private ImageView flashView;
    private ISMSTextureView textureView;
    private ProgressBar progressBar;

    private ImageButton addChannelButton;
    /**
     * Remembers hideAddChannel so that showIdle keeps the add-channel button hidden instead of
     * showing it again.
     */
    private boolean addChannelHidden = false;
    /**
     * True from construction and again from onAttachedToWindow; false only after
     * onDetachedFromWindow. isAttached reports it.
     */
    private boolean attached;

    private OnErrorNotesShowListener errorNotesListener;
    private OnPlayerViewClickListener playerViewClickListener;
    private OnRecordQueryListener queryRecordListener;
    /**
     * Created lazily by setSurfaceCallback; null means no callbacks are registered.
     */
    private List<OnSurfaceCallback> surfaceCallbacks;
    private OnPlayStatusChangeListener playStatusListener;
    private OnPlaySuccessCaptureListener captureListener;

    /**
     * The last error passed to showErrorState; showErrorNote turns it into the first line of the
     * error note.
     */
    private int errorCode;
    private String cameraName;
    /**
     * Starts empty and is filled by playResource or playByIndexCode; every log entry this view
     * writes carries it.
     */
    private String indexCode = "";

    /**
     * The resource being played; null after resetPlayback, which makes showErrorState return
     * early.
     */
    private ResourceBean resourceBean;
    private RecordTimer recordTimer;
    /**
     * These four flags mirror features turned on through the presenter; their getters report them
     * only while the player status is 3.
     */
    private boolean localRecording = false;
    private boolean audioEnabled = false;
    private boolean digitalZoomEnabled = false;
    private boolean paused = false;

    private PlaybackWindowContract.PlaybackWindowPresenter presenter;

    public PlaybackWindowView(Context context) {
        super(context);
        initViews();
    }

    public PlaybackWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The new presenter is not stored here; the presenter field is filled only when
        // setPresenter is called.
        new PlaybackPresenter(this);

        inflate(getContext(), R.layout.vmsphone_layout_player_window_content, this);
        textureView = (ISMSTextureView) findViewById(R.id.player_play_texture_view);
        playViewBackground = findViewById(R.id.player_play_view_background);
        progressBar = (ProgressBar) findViewById(R.id.player_progressbar);
        addChannelButton = (ImageButton) findViewById(R.id.player_add_channel_image);
        refreshView = (TextView) findViewById(R.id.player_refresh_video_image);
        errorHelpView = (TextView) findViewById(R.id.player_error_help);
        recordFlag = (TextView) findViewById(R.id.record_flag_image);
        flashView = (ImageView) findViewById(R.id.player_flash_view);
        playSpeedTextView = (TextView) findViewById(R.id.playback_speed_text);
        hintText = (MarqueeTextView) findViewById(R.id.player_hint_text);

        addChannelButton.setOnTouchListener(this);
        addChannelButton.setOnClickListener(this);
        refreshView.setOnTouchListener(this);
        refreshView.setOnClickListener(this);
        errorHelpView.setOnTouchListener(this);
        errorHelpView.setOnClickListener(this);
        // Set here as well, so isAttached already returns true before the view is attached to a
        // window.
        attached = true;
    }

    @Override
    public void onClick(View view) {
        // Each of the three overlay buttons selects this window first; refresh restarts play,
        // error help asks the listener to show notes (true), and add-channel is forwarded to the
        // click listener.
        if (view.getId() == R.id.player_refresh_video_image) {
            selectWindow();
            restartPlay();
        } else if (view.getId() == R.id.player_error_help) {
            selectWindow();
            if (errorNotesListener != null) {
                errorNotesListener.onErrorNoteAction(true);
            }
        } else if (view.getId() == R.id.player_add_channel_image) {
            selectWindow();
            if (playerViewClickListener != null) {
                playerViewClickListener.onPlayerViewClick(view);
            }
        }
    }

    /**
     * Builds the five-entry list the error fragment reads, in this order: the message for
     * errorCode, the camera name, and presenter strings 1, 4 and 5. The fragment is added over
     * android.R.id.content with a slide animation, and dismissing it reports false to the
     * error-notes listener. The host activity is cast to FragmentActivity, so this works only
     * inside one.
     */
    public void showErrorNote() {
        ArrayList<String> errorNote = new ArrayList<>(5);
        errorNote.add(ErrorMessages.getMessage(false, errorCode));
        errorNote.add(cameraName);
        errorNote.add(presenter.getString(1));
        errorNote.add(presenter.getString(4));
        errorNote.add(presenter.getString(5));
        ErrorNoteFragment errorNoteFragment = ErrorNoteFragment.newInstance(errorNote, "error_fragment_playback");
        errorNoteFragment.setListener(new ErrorNoteFragment.ErrorNoteListener() {
            @Override
            public void onErrorNoteClick(View view) {
                if (errorNotesListener != null) {
                    errorNotesListener.onErrorNoteAction(false);
                }
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) ISMSUtils.getActivity(this)).getSupportFragmentManager();
        FragmentUtils.add(fragmentManager, errorNoteFragment, android.R.id.content, "error_fragment_playback",
                R.animator.isms_isecure_fragment_slide_right_enter,
                R.animator.isms_isecure_fragment_slide_right_exit);
    }


    @Override
    public void setPresenter(PlaybackWindowContract.PlaybackWindowPresenter presenter) {
        Validator.checkNotNull(presenter, "");
        this.presenter = presenter;
        // Forwards capture thumbnails only when a capture listener is set and the map is non-null
        // and non-empty.
        this.presenter.setCallback(new PlaybackCallback() {
            @Override
            public void showPlaySuccessCaptureThumbnail(HashMap<String, String> capturePath) {
                if (captureListener == null) return;
                if (capturePath == null || capturePath.isEmpty()) return;
                captureListener.onCaptureThumbnail(capturePath);
            }
        });
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Picks the portrait or landscape window background to match the current orientation.
        if (ScreenUtils.isPortrait()) {
            playViewBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vmsphone_skin_portrait_video_window_bg));
        } else {
            playViewBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vmsphone_skin_land_video_window_bg));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The surface listener is installed only while attached, so surface events that could
        // restart or stop play reach this view only then.
        textureView.setSurfaceTextureListener(this);
        attached = true;

        // observeForever is not bound to a lifecycle, so these observers stay active until the
        // matching removeObserver calls in onDetachedFromWindow.
        presenter.getStatusData().observeForever(statusObserver);
        presenter.getQueryConditionData().observeForever(queryObserver);
        presenter.getParamData().observeForever(paramObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Status 1 is the code showIdle reports; any other status means a stream exists, so it is
        // stopped and released, and resetPlayback also clears resourceBean and cameraName.
        if (presenter.getPlayerStatus() != 1) {
            stopPlay();
            resetPlayback();
        }

        // The timer is cancelled and dropped here; toggleLocalRecord creates a new one on the next
        // successful start.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        textureView.setSurfaceTextureListener(null);

        presenter.getStatusData().removeObserver(statusObserver);
        presenter.getQueryConditionData().removeObserver(queryObserver);
        presenter.getParamData().removeObserver(paramObserver);
        attached = false;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * 空闲状态UI 内部使用
     */
    public void showIdle() {
        // Reports status 1; the hint text is cleared but its visibility is left as it was.
        progressBar.setVisibility(View.GONE);
        playViewBackground.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        errorHelpView.setVisibility(View.GONE);
        playSpeedTextView.setVisibility(View.GONE);
        addChannelButton.setVisibility(addChannelHidden ? View.GONE : View.VISIBLE);
        hintText.setText("");
        textureView.setKeepScreenOn(false);

        if (playStatusListener != null) {
            playStatusListener.onPlayStatusChanged(1);
        }
    }

    /**
     * 加载状态UI 内部使用
     */
    public void showLoading() {
        // Reports status 2 and hides every button, so the user cannot retry while a request is in
        // flight.
        progressBar.setVisibility(View.VISIBLE);
        playViewBackground.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        errorHelpView.setVisibility(View.GONE);
        addChannelButton.setVisibility(View.GONE);
        playSpeedTextView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        textureView.setKeepScreenOn(false);

        if (playStatusListener != null) {
            playStatusListener.onPlayStatusChanged(2);
        }
    }

    /**
     * 播放状态UI 内部使用
     */
    public void showPlaying() {
        // The only state that keeps the screen on; it reports status 3 and logs a successful
        // playback start.
        progressBar.setVisibility(View.GONE);
        playViewBackground.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        errorHelpView.setVisibility(View.GONE);
        addChannelButton.setVisibility(View.GONE);
        playSpeedTextView.setVisibility(View.GONE);
        textureView.setKeepScreenOn(true);

        if (playStatusListener != null) {
            playStatusListener.onPlayStatusChanged(3);
        }
        logPlaybackAction(true, true);
    }

    /**
     * 播放失败状态UI 内部使用
     */
    public void showError(int errorCode) {
        // Delegates with sub error code 0, so the message is resolved from the main code alone.
        showErrorState(errorCode, 0);
    }

    public void showErrorState(int errorCode, int subErrorCode) {
        // Without a resource the window is idle or reset, so a late failure callback must not draw
        // the error layout over it.
        if (resourceBean == null) {
            GLog.e("PlaybackWindowView", "PlaybackWindowView was idled,can't showPlayFailed again!");
            return;
        }
        this.errorCode = errorCode;
        progressBar.setVisibility(View.GONE);
        playViewBackground.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setText(R.string.vmsphone_search_refresh);
        // When the connect type is 0 and presenter string 4 is non-empty, a generic
        // device-connect-failed hint with the help button is shown; otherwise the hint comes from
        // showErrorWithSubCode.
        int connectResult = presenter.getConnectType();
        if (connectResult == 0 && !TextUtils.isEmpty(presenter.getString(4))) {
            errorHelpView.setVisibility(View.VISIBLE);
            hintText.setText(R.string.vmsphone_device_connect_fail);
        } else {
            errorHelpView.setVisibility(View.GONE);
            hintText.setText(showErrorWithSubCode(errorCode, subErrorCode));
            // For error code 63963155 the refresh button is hidden, so no retry is offered.
            if (errorCode == 63963155) {
                refreshView.setVisibility(View.GONE);
            }
        }
        addChannelButton.setVisibility(View.GONE);
        playSpeedTextView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        textureView.setKeepScreenOn(false);

        // Logs a failed playback start, then switches off pause, recording, audio and zoom before
        // notifying surface callbacks and reporting status 4.
        logPlaybackAction(true, false);
        stopFeatures();

        if (subErrorCode == 467459) {//license limits
            org.greenrobot.eventbus.EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }

        notifySurfaceCallbacks();
        if (playStatusListener != null) {
            playStatusListener.onPlayStatusChanged(4);
        }
    }

    /**
     * Resolves the error text through ErrorMessages with a boolean chosen per case. For 63963144
     * the boolean is true only when ezviz direct playback is enabled in PlayerConfig and the
     * decode tag is "ezviz_net"; without a resource the tag falls back to "hikvision", which gives
     * false. For every other code the boolean is true only when the presenter's connect type is 2.
     */
    private String showErrorWithSubCode(int errorCode, int subErrorCode) {
        String error;
        if (errorCode == 63963144) {
            ResourceBean resourceBean = this.resourceBean;
            String decodeTag = resourceBean == null ? "hikvision" : resourceBean.getDecodeTag();

            boolean ezvizDirectPlayback = PlayerConfig.getInstance().isEzvizDirectPlayback() && TextUtils.equals(decodeTag, "ezviz_net");
            error = ErrorMessages.getMessage(ezvizDirectPlayback, errorCode, subErrorCode);
        } else {
            boolean cameraDirectlyConnection = presenter.getConnectType() == 2;
            error = ErrorMessages.getMessage(cameraDirectlyConnection, errorCode, subErrorCode);
        }
        return error;
    }

    /**
     * 播放结束状态UI 内部使用
     */
    public void showFinished() {
        // Shows a play-again button, sets the finished text but keeps the hint hidden, and shows a
        // toast instead. It logs a stop, switches off features and notifies surface callbacks, but
        // does not call the play-status listener.
        progressBar.setVisibility(View.GONE);
        playViewBackground.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setText(R.string.vmsphone_playback_play_again);
        errorHelpView.setVisibility(View.GONE);
        addChannelButton.setVisibility(View.GONE);
        playSpeedTextView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        hintText.setText(getContext().getString(R.string.vmsphone_playback_is_finished));
        ToastUtils.showShort(R.string.vmsphone_playback_is_finished);
        textureView.setKeepScreenOn(false);

        logPlaybackAction(false, true);
        stopFeatures();
        notifySurfaceCallbacks();
    }

    /**
     * 设置视频窗口内部图标样式
     */
    public void setIconStyle(int iconStyle) {
        // Style 1 uses the 48 icon and the larger padding (10dp) on every side; any other style
        // uses the 24 icon and the smaller padding (6dp) on the inner side, which is the left of
        // error help and the right of refresh.
        int axisSize15dp = SizeUtils.dp2px(10.0f);
        int axisSize9dp = SizeUtils.dp2px(6.0f);
        if (iconStyle == 1) {
            addChannelButton.setImageResource(R.drawable.vmsphone_ic_add_video_white_nor_48);
            errorHelpView.setPadding(axisSize15dp, axisSize15dp, axisSize15dp, axisSize15dp);
            refreshView.setPadding(axisSize15dp, axisSize15dp, axisSize15dp, axisSize15dp);
        } else {
            addChannelButton.setImageResource(R.drawable.vmsphone_ic_add_video_white_nor_24);
            errorHelpView.setPadding(axisSize9dp, axisSize15dp, axisSize15dp, axisSize15dp);
            refreshView.setPadding(axisSize15dp, axisSize15dp, axisSize9dp, axisSize15dp);
        }
    }

    /**
     * 隐藏添加播放器的按钮
     */
    public void hideAddChannel() {
        // Hides the button now, and the stored flag keeps showIdle from showing it again.
        addChannelHidden = true;
        addChannelButton.setVisibility(View.GONE);
    }

    public RecordParam getRecordInfo() {
        // Returns the current LiveData value, which is null until the presenter has posted record
        // parameters.
        return presenter.getParamData().getValue();
    }

    public String getStringData(@StringDataType int dataType) {
        return presenter.getString(dataType);
    }

    /**
     * Maps presenter states onto the overlay. A SUCCESS with extra code 1 is a resume and only
     * informs the record-query listener, while other successes show the playing layout. FAILED
     * carries a sub error code; EXCEPTION goes through showError with sub code 0. A null state and
     * any other status are ignored.
     */
    private Observer<ISMSState> statusObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState status) {
            onStatusChanged(status);
        }

        public void onStatusChanged(@Nullable ISMSState callbackStatus) {
            if (callbackStatus == null) return;

            switch (callbackStatus.getStatus()) {
                case SUCCESS:
                    if (callbackStatus.getExtraCode() == 1) {
                        if (queryRecordListener != null) {
                            queryRecordListener.onPlayResumed();
                        }
                    } else {
                        showPlaying();
                    }
                    break;
                case FINISH:
                    showFinished();
                    break;
                case FAILED:
                    showErrorState(callbackStatus.getErrorCode(), callbackStatus.getQuestErrorCode());
                    break;
                case EXCEPTION:
                    showError(callbackStatus.getErrorCode());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards a new query condition with recordParam null, so the listener receives only the side
     * that changed.
     */
    private Observer<RecordQueryCondition> queryObserver = new Observer<RecordQueryCondition>() {
        @Override
        public void onChanged(@Nullable RecordQueryCondition queryCondition) {
            onQueryConditionChanged(queryCondition);
        }

        public void onQueryConditionChanged(@Nullable RecordQueryCondition newValue) {
            if (queryRecordListener != null) {
                queryRecordListener.onRecordInfoChanged(newValue, null);
            }
        }
    };

    /**
     * Forwards new record parameters with the query condition null, the mirror of queryObserver.
     */
    private Observer<RecordParam> paramObserver = new Observer<RecordParam>() {
        @Override
        public void onChanged(@Nullable RecordParam recordParam) {
            onRecordParamChanged(recordParam);
        }

        public void onRecordParamChanged(@Nullable RecordParam newValue) {
            if (queryRecordListener != null) {
                queryRecordListener.onRecordInfoChanged(null, newValue);
            }
        }
    };

    public RecordQueryCondition getRecordQueryCondition() {
        return presenter.getQueryConditionData().getValue();
    }

    public String getPlayCameraName() {
        return cameraName;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When a surface appears while the window is visible and not idle, play is requested
        // again; this completes a restartPlay that ran earlier with no surface.
        if (getUserVisibleHint() && presenter.getPlayerStatus() != 1) {
            restartPlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops only while playing (3) or loading (2). Returning true lets the TextureView release
        // the SurfaceTexture itself.
        if (presenter.getPlayerStatus() == 3 || presenter.getPlayerStatus() == 2) {
            stopPlay();
        }
        notifySurfaceCallbacks();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isLocalRecording() {
        // A flag can stay set after the stream leaves status 3, so each of these getters reports
        // false in any other status.
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return localRecording;
    }

    public boolean isAudioEnabled() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return audioEnabled;
    }

    public boolean isDigitalZoomed() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return digitalZoomEnabled;
    }

    public boolean isPaused() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return paused;
    }

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    @PlayerStatus
    public int getPlayerStatus() {
        return presenter.getPlayerStatus();
    }

    @PlaybackSpeed
    public int getPlaybackSpeed() {
        return presenter.getPlaybackSpeed();
    }

    public boolean isControlEnabled(@ControlType String controlType) {
        return presenter.isControlEnabled(controlType);
    }


    /**
     * Reads the global PlayerConfig at each call, so config changes apply from the next play or
     * restart.
     */
    private CameraPlayCondition getCameraPlayCondition() {
        CameraPlayCondition condition = new CameraPlayCondition(true);
        condition.deviceDirectlyConnect = (PlayerConfig.getInstance().isDeviceDirectlyConnect());
        condition.ezvizDirectPreview = (PlayerConfig.getInstance().isEzvizDirectPreview());
        condition.ezvizDirectPlayback = (PlayerConfig.getInstance().isEzvizDirectPlayback());
        condition.openHardDecode = (PlayerConfig.getInstance().isOpenHardDecode());
        condition.showSmartDetect = (PlayerConfig.getInstance().isShowSmartDetect());
        return condition;
    }

    /**
     * The bean must be non-null; its name and index code feed the error notes and every log entry.
     */
    public void playResource(ResourceBean bean) {
        resourceBean = bean;
        cameraName = bean.getName();
        indexCode = bean.getIndexCode();
        startPlayback(bean);
    }

    /**
     * stopFeatures runs first so that no flag carries over from the previous stream, and
     * showLoading runs after the request to the presenter.
     */
    private void startPlayback(ResourceBean resourceBean) {
        stopFeatures();
        CameraPlayCondition condition = getCameraPlayCondition();
        presenter.setPlayCondition(condition);
        presenter.startPlay(resourceBean);
        showLoading();
    }

    /**
     * Same as playResource, but the presenter resolves the camera from its index code instead of
     * the bean.
     */
    public void playByIndexCode(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
        this.cameraName = resourceBean.getName();
        this.indexCode = resourceBean.getIndexCode();
        stopFeatures();
        CameraPlayCondition condition = getCameraPlayCondition();
        presenter.setPlayCondition(condition);
        presenter.playByIndexCode(indexCode);
        showLoading();
    }

    /**
     * Changes the time range of the current resource; unlike the other play methods it does not
     * refresh the play condition.
     */
    public void playByTime(String recordType,
                           @NonNull Long startTime,
                           @NonNull Long endTime,
                           Long supportSeek) {
        stopFeatures();
        presenter.playByTime(recordType, startTime, endTime, supportSeek);
        showLoading();
    }

    public void restartPlay() {
        // Without a surface, nothing is sent to the presenter, but the loading layout still shows;
        // onSurfaceTextureAvailable calls this again once the surface exists.
        if(textureView.getSurfaceTexture()!=null) {
            CameraPlayCondition condition = getCameraPlayCondition();
            presenter.setPlayCondition(condition);
            presenter.play();
        }
        showLoading();
    }

    public boolean seekTo(long timeStamp) {
        return presenter.seekTo(timeStamp);
    }

    /**
     * Logs a stop with success true after asking the presenter to stop.
     */
    public void stopPlay() {
        stopFeatures();
        presenter.stop();
        logPlaybackAction(false, true);
    }

    /**
     * Releases the presenter and clears the camera name and resource; indexCode keeps its old
     * value.
     */
    public void resetPlayback() {
        stopFeatures();
        cameraName = "";
        resourceBean = null;
        presenter.release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts any non-idle stream. Becoming hidden stops it and reports
        // status 5, unless the status is already 1 or 5, so hiding twice does not stop twice.
        if (getUserVisibleHint()) {//Re-playback
            if (presenter.getPlayerStatus() != 1) {
                GLog.e("PlaybackWindowView", getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，回放恢复播放");
                restartPlay();
            }
        } else {//Stop playback
            if (getPlayerStatus() != 1 && presenter.getPlayerStatus() != 5) {
                GLog.e("PlaybackWindowView", getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，回放停止播放");
                stopPlay();
                if (playStatusListener != null) {
                    playStatusListener.onPlayStatusChanged(5);
                }
            }
        }
    }

    private void stopFeatures() {
        // Each toggle runs only while its flag is on, so each call here turns a feature off.
        // Resuming comes first, and local recording, audio and digital zoom follow in that order.
        if (paused) {
            togglePause();
        }

        if (localRecording) {
            toggleLocalRecord();
        }

        if (audioEnabled) {
            toggleAudio();
        }

        if (digitalZoomEnabled) {
            toggleDigitalZoom();
        }
    }

    /**
     * Take a picture
     */
    public HiMediaFile capturePicture() {
        // The shutter sound and flash play only when the presenter returned a file; on null the
        // caller gets null with no feedback.
        HiMediaFile file = presenter.capturePicture(getContext());
        if (file != null) {
            SoundUtils.play(getContext(), R.raw.isms_paizhao);
            AnimationFactory.flash(flashView);
        }
        return file;
    }

    /**
     * Elapsed seconds of the current local recording, reset to 0 on each successful start and
     * shown in recordFlag.
     */
    int recordSeconds = 0;

    /**
     * 本地录像
     */
    public void toggleLocalRecord() {
        // The flag takes the presenter's result, so the badge, timer and log entry appear only
        // when recording really started. Each timer run adds one second, shows it, and calls
        // start(1000) again from inside the runnable.
        if (!localRecording) {
            localRecording = presenter.startLocalRecord(getContext());
            if (localRecording) {
                recordFlag.setVisibility(View.VISIBLE);
                recordSeconds = 0;
                if (recordTimer == null) {
                    recordTimer = new RecordTimer(this);
                }
                recordTimer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds++;
                        recordFlag.setText(formatTime(recordSeconds));
                        recordTimer.start(1000);
                    }
                });
                LogHelper.getInstance().log(
                        "log.moduleid.playback.displayName", "log.objectType.camera.displayName",
                        cameraName, indexCode, "log.action.startLocalRecord.displayName",
                        "", "", true, "");
            }
        } else {
            stopLocalRecord();
        }
    }

    /**
     * Splits seconds into minutes and seconds, padding both to two digits: 125 gives minute 2 and
     * second 5, shown as "02:05". Minutes past 99 grow wider, so 6000 gives "100:00".
     */
    private String formatTime(int second) {
        int minute = second / 60;
        second = second % 60;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(minute) + ":" + format.format(second);
    }

    /**
     * Clears the flag before stopping so that isLocalRecording is false even if the presenter call
     * fails.
     */
    private void stopLocalRecord() {
        localRecording = false;
        presenter.stopLocalRecord();
        recordFlag.setVisibility(View.GONE);
        recordTimer.cancel();
    }

    /**
     * 暂停回放
     */
    public void togglePause() {
        // Pausing keeps the presenter's result, and only on success does it show the pausing hint
        // and turn off recording and audio, which are not turned back on at resume. Resuming
        // clears the flag without checking the presenter and restores the camera name as hint.
        if (!paused) {
            paused = presenter.pause();
            if (paused) {
                hintText.setText(MessageFormat.format("{0} {1}", cameraName, getContext().getString(R.string.vmsphone_playback_pausing)));
                if (localRecording) {
                    toggleLocalRecord();
                }
                if (audioEnabled) {
                    toggleAudio();
                }
            }
        } else {
            paused = false;
            presenter.resume();
            hintText.setText(cameraName);
        }
    }

    /**
     * 声音
     */
    public void toggleAudio() {
        // Enabling keeps whatever the presenter returns; disabling clears the flag whatever
        // happens in the presenter.
        if (!audioEnabled) {
            audioEnabled = presenter.setAudio(true);
        } else {
            audioEnabled = false;
            presenter.setAudio(false);
        }
    }

    public long getSystemTime() {
        return presenter.getSystemTime();
    }

    /**
     * 电子放大
     */
    public void toggleDigitalZoom() {

        // Enabling installs two listeners: one forwards each zoom rectangle pair to the presenter,
        // and one shows the scale in the speed label. Pinching below 1.0 while zoom is on turns
        // zoom off, and scales are shown with one decimal, so 2.36 shows as "2.4".
        if (!digitalZoomEnabled) {
            textureView.setOnZoomListener(new ISMSTextureView.OnZoomListener() {
                @Override
                public void onZoomChange(CustomRect oRect, CustomRect nRect) {
                    presenter.onZoomChange(oRect, nRect);
                }
            });
            final DecimalFormat format = new DecimalFormat("0.0");
            textureView.setOnZoomScaleListener(new ISMSTextureView.OnZoomScaleListener() {
                @Override
                public void onZoomScale(float scale) {
                    if (scale < 1.0f && digitalZoomEnabled) {
                        toggleDigitalZoom();
                    }
                    if (scale >= 1.0f) {
                        playSpeedTextView.setText(MessageFormat.format(getContext().getString(R.string.vmsphone_zoom_scale), format.format(scale)));
                    }
                }
            });
            digitalZoomEnabled = true;
            playSpeedTextView.setVisibility(View.VISIBLE);
            playSpeedTextView.setText(MessageFormat.format(getContext().getString(R.string.vmsphone_zoom_scale), format.format(1.0)));
            LogHelper.getInstance().log(
                    "log.moduleid.playback.displayName", "log.objectType.camera.displayName",
                    cameraName, indexCode, "log.action.zoomInDigital.displayName",
                    "", "", true, "");
        } else {
            // Disabling removes both listeners before telling the presenter, so no further zoom
            // events reach it.
            digitalZoomEnabled = false;
            playSpeedTextView.setVisibility(View.GONE);
            textureView.setOnZoomListener(null);
            textureView.setOnZoomScaleListener(null);
            presenter.stopDigitalZoom();
        }
    }

    /**
     * The detail is the first segment's begin time and the last segment's end time. The message id
     * is device storage when recordPos is 1, and central storage otherwise, including when no
     * query condition exists. Start entries carry presenter string 5 as action message id; stop
     * entries carry an empty one.
     */
    private void logPlaybackAction(boolean isStart, boolean playedSuccess) {
        String logString = getPlaybackDetailStr();
        RecordQueryCondition queryCondition = getRecordQueryCondition();
        String displayId;
        if (queryCondition != null && queryCondition.getRecordPos() == 1) {
            displayId = "log.actionMessageId.vms_playback_device_storage_detail.message";
        } else {
            displayId = "log.actionMessageId.vms_playback_central_storage_detail.message";
        }

        String action;
        String actionMessageId = "";

        if (isStart) {
            action = "log.action.startPlayback.displayName";
            actionMessageId = presenter.getString(5);

        } else {
            action = "log.action.stopPlayback.displayName";

        }
        LogHelper.getInstance().log(
                "log.moduleid.playback.displayName", "log.objectType.camera.displayName",
                cameraName, indexCode, action,
                logString, displayId, playedSuccess, actionMessageId);
    }

    private String getPlaybackDetailStr() {
        // Returns an empty string when there are no parameters or no segments.
        RecordParam param = presenter.getParamData().getValue();
        if (param == null) {
            return "";
        }
        LinkedList<RecordSegment> segments = param.getSegmentList();
        if (segments == null || segments.isEmpty()) {
            return "";
        } else {
            return segments.getFirst().getBeginTime() + "," +
                    segments.getLast().getEndTime();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Selects the window on the first touch and returns false so the button's click listener
        // still receives the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectWindow();
        }
        return false;
    }

    public interface OnErrorNotesShowListener {
        /**
         * Called with true from the error-help button and with false when the error note fragment
         * is clicked.
         */
        void onErrorNoteAction(boolean errorNote);
    }

    public interface OnPlayerViewClickListener {
        void onPlayerViewClick(View view);
    }


    public interface OnRecordQueryListener {
        /**
         * Each observer passes only the value that changed, with the other argument null.
         */
        void onRecordInfoChanged(@Nullable RecordQueryCondition queryCondition, @Nullable RecordParam recordParam);

        void onPlayResumed();
    }

    public void setOnErrorNotesShowListener(OnErrorNotesShowListener listener) {
        this.errorNotesListener = listener;
    }

    public void setPlayerViewOnClickListener(OnPlayerViewClickListener listener) {
        this.playerViewClickListener = listener;
    }

    public void setOnShowQueryRecordInfo(OnRecordQueryListener listener) {
        this.queryRecordListener = listener;
    }

    /**
     * 绑定surface变化回调监听
     * 包括播放失败、播放结束、surface销毁时回调
     */
    public void setSurfaceCallback(OnSurfaceCallback callback) {
        // Passing null clears and drops all callbacks. Any other callback is appended, so
        // registering the same callback twice calls it twice.
        if (callback == null && surfaceCallbacks != null) {
            surfaceCallbacks.clear();
            surfaceCallbacks = null;
            return;
        }
        if (surfaceCallbacks == null) {
            surfaceCallbacks = new ArrayList<>();
        }
        if (callback != null) {
            surfaceCallbacks.add(callback);
        }
    }

    public interface OnSurfaceCallback {
        void onSurfaceChanged();
    }

    /**
     * Called after an error, after playback finishes, and when the surface is destroyed.
     */
    private void notifySurfaceCallbacks() {
        if (surfaceCallbacks == null || surfaceCallbacks.isEmpty()) {
            return;
        }
        for (OnSurfaceCallback callback : surfaceCallbacks) {
            if (callback == null) {
                continue;
            }
            callback.onSurfaceChanged();
        }
    }

    public interface OnPlayStatusChangeListener {
        /**
         * This class reports 1 idle, 2 loading, 3 playing, 4 error, and 5 when hiding the window
         * stopped play.
         */
        void onPlayStatusChanged(@PlayerStatus int status);
    }

    public interface OnPlaySuccessCaptureListener {
        void onCaptureThumbnail(HashMap<String, String> capturePath);
    }

    public void setOnPlayStatusChangeListener(OnPlayStatusChangeListener listener) {
        this.playStatusListener = listener;
    }

    public void setOnPlaySuccessCaptureListener(OnPlaySuccessCaptureListener listener) {
        this.captureListener = listener;
    }
}
