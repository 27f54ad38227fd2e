package hik.bussiness.isms.vmsphone.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.HashMap;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.RealPlayPresenter;

/**
 * A live-view window: plays one camera through the player, shows its state (empty with an add
 * button, opening, playing, failed), and captures, records and switches sound for it.
 * Player status: 1 empty, 2 opening, 3 playing, 4 failed, 5 stopped.
 */
public class PreviewWindowView extends WindowItemView implements PreviewWindowContract.PreviewView {

    /** Told the empty window or its add button was tapped. */
    public interface PlayerClickListener {
        void onPlayerClick(View v);
    }

    /** Told the error notes of the window show or hide. */
    public interface ErrorNotesShowListener {
        void onErrorNotesShow(boolean show);
    }

    /** Told the cover captured when playing began, by camera code. */
    public interface PlaySuccessCaptureListener {
        void onPlaySuccessCapture(HashMap<String, String> covers);
    }

    /** Told the player status changed. */
    public interface PlayStatusChangeListener {
        void onPlayStatusChange(int status);
    }

    /** Told the voice talk opened. */
    public interface VoiceTalkOpenListener {
        void onVoiceTalkOpen(boolean open);
    }

    /** Told the window's surface came or went. */
    public interface SurfaceCallback {
        void onSurfaceChanged(boolean available);
    }

    /** Told the auto PTZ state changed. */
    public interface PtzAutoListener {
        void onPtzAuto(boolean open);
    }

    private final ISMSTextureView textureView;
    private final ProgressBar progressBar;
    private final ImageButton addChannelView;
    private final TextView hintView;
    private final TextView recordFlagView;
    private final RealPlayPresenter presenter;
    private final Observer<ISMSState> stateObserver = this::onPlayerState;
    private PlayerClickListener playerClickListener;
    private ErrorNotesShowListener errorNotesShowListener;
    private PlaySuccessCaptureListener captureListener;
    private PlayStatusChangeListener statusChangeListener;
    private ResourceBean resourceBean;
    private int playerStatus = 1;
    private int errorCode;
    private int windowMode;
    private boolean digitalZoomOpen;

    public PreviewWindowView(Context context) {
        this(context, null);
    }

    public PreviewWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_layout_preview_window_content, this);
        textureView = findViewById(R.id.player_play_texture_view);
        progressBar = findViewById(R.id.player_progressbar);
        addChannelView = findViewById(R.id.player_add_channel_image);
        hintView = findViewById(R.id.player_hint_text);
        recordFlagView = findViewById(R.id.record_flag_image);
        addChannelView.setOnClickListener(v -> {
            selectWindow();
            if (playerClickListener != null) {
                playerClickListener.onPlayerClick(v);
            }
        });
        presenter = new RealPlayPresenter(this);
        resetView();
    }

    @Override
    public void setPresenter(PreviewWindowContract.PreviewPresenter presenter) {
        // the player is made by this window
    }

    @Override
    public boolean isTextureAvailable() {
        return textureView.isAvailable();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.getPreviewState().observeForever(stateObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.getPreviewState().removeObserver(stateObserver);
        super.onDetachedFromWindow();
    }

    /** The player behind the window. */
    public RealPlayPresenter getPlayer() {
        return presenter;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    /** The code of the camera in the window (the argument picks the camera's code). */
    public String getResourceIndexCode(int kind) {
        return resourceBean == null ? null : resourceBean.getIndexCode();
    }

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    /** Plays the camera in this window. */
    public void startPlay(ResourceBean resource) {
        this.resourceBean = resource;
        selectWindow();
        setStatus(2);
        addChannelView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        hintView.setText(resource.getName());
        hintView.setVisibility(VISIBLE);
        presenter.startPlay(resource);
    }

    private void onPlayerState(ISMSState state) {
        if (state == null || resourceBean == null) {
            return;
        }
        progressBar.setVisibility(GONE);
        if (state.getStatus() == ISMSPlayerCallback.Status.SUCCESS) {
            errorCode = 0;
            hintView.setText(resourceBean.getName());
            setStatus(3);
            HiMediaFile cover = presenter.capture((Activity) ISMSUtils.getActivity(this));
            if (captureListener != null && cover != null) {
                HashMap<String, String> covers = new HashMap<>();
                covers.put(resourceBean.getIndexCode(), cover.getThumbnailFilePath());
                captureListener.onPlaySuccessCapture(covers);
            }
        } else if (state.getStatus() == ISMSPlayerCallback.Status.FAILED
                || state.getStatus() == ISMSPlayerCallback.Status.EXCEPTION) {
            errorCode = state.getErrorCode();
            hintView.setText(getResources().getString(R.string.vmsphone_preview_play_failed, errorCode));
            setStatus(4);
        }
    }

    private void setStatus(int status) {
        playerStatus = status;
        if (statusChangeListener != null) {
            statusChangeListener.onPlayStatusChange(status);
        }
    }

    public void stopPlay() {
        if (presenter.isRecording()) {
            presenter.stopRecord();
        }
        presenter.stopPlay();
        if (playerStatus != 1) {
            setStatus(5);
        }
    }

    /** Forgets the camera; the window is empty again. */
    public void clearResource() {
        resourceBean = null;
        playerStatus = 1;
        digitalZoomOpen = false;
    }

    /** Shows the empty window with its add button. */
    public void resetView() {
        progressBar.setVisibility(GONE);
        hintView.setVisibility(GONE);
        recordFlagView.setVisibility(GONE);
        addChannelView.setVisibility(resourceBean == null ? VISIBLE : GONE);
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public boolean isDigitalZoomOpen() {
        return digitalZoomOpen;
    }

    public void toggleDigitalZoom() {
        digitalZoomOpen = !digitalZoomOpen;
    }

    /** Whether a PTZ or zoom operation holds the window's taps. */
    public boolean isOperating() {
        return digitalZoomOpen;
    }

    /** Tells the listener the error notes of a failed window show. */
    public void showErrorNotes() {
        if (errorNotesShowListener != null && playerStatus == 4) {
            errorNotesShowListener.onErrorNotesShow(true);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Captures the picture shown; null when nothing plays. */
    public HiMediaFile capture() {
        return presenter.capture((Activity) ISMSUtils.getActivity(this));
    }

    /** Starts or ends a local recording; returns whether one runs now. */
    public boolean toggleRecord() {
        if (presenter.isRecording()) {
            presenter.stopRecord();
        } else {
            presenter.startRecord((Activity) ISMSUtils.getActivity(this));
        }
        recordFlagView.setVisibility(presenter.isRecording() ? VISIBLE : GONE);
        return presenter.isRecording();
    }

    public boolean isRecording() {
        return presenter.isRecording();
    }

    /** Opens or closes the sound; returns whether it is open now. */
    public boolean toggleSound() {
        presenter.enableSound(!presenter.isSoundOpen());
        return presenter.isSoundOpen();
    }

    public boolean isSoundOpen() {
        return presenter.isSoundOpen();
    }

    public void setPlayerViewOnClickListener(PlayerClickListener listener) {
        this.playerClickListener = listener;
    }

    public void setOnErrorNotesShowListener(ErrorNotesShowListener listener) {
        this.errorNotesShowListener = listener;
    }

    public void setOnPlaySuccessCaptureListener(PlaySuccessCaptureListener listener) {
        this.captureListener = listener;
    }

    public void setOnPlayStatusChangeListener(PlayStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setVoiceTalkOpenListener(VoiceTalkOpenListener listener) {
        // no voice talk in this window
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        // the window keeps its own surface
    }

    public void setPtzAutoListener(PtzAutoListener listener) {
        // no auto PTZ in this window
    }
}
