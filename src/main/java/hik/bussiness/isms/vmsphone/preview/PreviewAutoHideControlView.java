package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;

/**
 * The controls over the windows that show on a tap and hide again after a while: the window page
 * text, stop and collect (the folder picker) for the current window, the landscape action buttons,
 * the network speed and the landscape drag-delete area.
 */
public class PreviewAutoHideControlView extends FrameLayout implements View.OnClickListener {

    private static final long AUTO_HIDE_DELAY = 5000L;

    /** Told the controls showed or hid. */
    public interface VisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    /** Told an action button was used, and whether its action is now open. */
    public interface ActionBtnClickListener {
        void onActionBtnClick(View view, boolean isOpen);
    }

    /** Told the current window was stopped, with its camera code. */
    public interface StopPlayListener {
        void onStopPlay(String code);
    }

    private final View controlLayout;
    private final TextView pageText;
    private final TextView speedText;
    private final View dragDeleteView;
    private final ImageView dragDeleteImage;
    private final Runnable hideRunnable = this::hide;
    private PreviewWindowView currentItemView;
    private WindowGroup windowGroup;
    private PreviewPortraitControlView portraitControlView;
    private VisibilityChangeListener visibilityChangeListener;
    private ActionBtnClickListener actionBtnClickListener;
    private StopPlayListener stopPlayListener;
    private boolean multiNetworkSpeedShow;
    private boolean networkSpeedRefreshing;

    public PreviewAutoHideControlView(Context context) {
        this(context, null);
    }

    public PreviewAutoHideControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_preview_auto_hide_control, this);
        controlLayout = findViewById(R.id.preview_auto_hide_control_layout);
        pageText = findViewById(R.id.window_page_text);
        speedText = findViewById(R.id.network_speed_text);
        dragDeleteView = findViewById(R.id.drag_delete_layout);
        dragDeleteImage = findViewById(R.id.drag_delete_image);
        findViewById(R.id.action_stop_button).setOnClickListener(this);
        findViewById(R.id.action_collect).setOnClickListener(this);
        findViewById(R.id.isms_video_land_preview_ptz_view).setOnClickListener(this);
        findViewById(R.id.isms_video_land_preview_fish_eye).setOnClickListener(this);
        findViewById(R.id.isms_video_land_preview_talk_view).setOnClickListener(this);
        findViewById(R.id.isms_video_land_preview_record_view).setOnClickListener(this);
        controlLayout.setVisibility(GONE);
    }

    public void setCurrentItemView(WindowItemView itemView) {
        this.currentItemView = (PreviewWindowView) itemView;
        refreshPlayStatus();
    }

    public void setWindowGroupHelper(WindowGroup windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setPortraitControlView(PreviewPortraitControlView portraitControlView) {
        this.portraitControlView = portraitControlView;
    }

    /** Whether the speed of all the windows shows, rather than of the current one. */
    public void setMultiNetworkSpeedViewShow(boolean show) {
        this.multiNetworkSpeedShow = show;
    }

    public void setWindowModeButton(int mode) {
        updateNetworkSpeedView();
    }

    public void updateNetworkSpeedView() {
        speedText.setVisibility(networkSpeedRefreshing && isShowing() ? VISIBLE : GONE);
        speedText.setText(multiNetworkSpeedShow ? R.string.vmsphone_preview_speed_all : R.string.vmsphone_preview_speed_one);
    }

    public void startNetworkSpeedRefresh() {
        networkSpeedRefreshing = true;
        updateNetworkSpeedView();
    }

    public void stopNetworkSpeedRefresh() {
        networkSpeedRefreshing = false;
        updateNetworkSpeedView();
    }

    public void show() {
        controlLayout.setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, AUTO_HIDE_DELAY);
        refreshPlayStatus();
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(true);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        if (controlLayout.getVisibility() == GONE) {
            return;
        }
        controlLayout.setVisibility(GONE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(false);
        }
    }

    public boolean isShowing() {
        return controlLayout.getVisibility() == VISIBLE;
    }

    public void resetActionButtons() {
        findViewById(R.id.isms_video_land_preview_ptz_view).setSelected(false);
        findViewById(R.id.isms_video_land_preview_fish_eye).setSelected(false);
        findViewById(R.id.isms_video_land_preview_talk_view).setSelected(false);
    }

    /** The record button follows the current window. */
    public void refreshActionButtons() {
        findViewById(R.id.isms_video_land_preview_record_view)
                .setSelected(currentItemView != null && currentItemView.isRecording());
    }

    /** The stop button shows for a window that plays. */
    public void refreshPlayStatus() {
        boolean active = currentItemView != null && currentItemView.getPlayerStatus() != 1;
        findViewById(R.id.action_stop_button).setVisibility(active ? VISIBLE : GONE);
        refreshActionButtons();
    }

    public void setDragDeleteVisible(boolean visible) {
        dragDeleteView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDragDeleteStyle(int colorRes, int iconRes) {
        dragDeleteView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        dragDeleteImage.setImageResource(iconRes);
    }

    public void hideWindowPageText() {
        pageText.setVisibility(GONE);
    }

    public void setWindowPageText(String text) {
        pageText.setVisibility(VISIBLE);
        pageText.setText(text);
    }

    public String getWindowPageText() {
        return pageText.getVisibility() == VISIBLE ? pageText.getText().toString() : null;
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    public void setOnActionBtnClickListener(ActionBtnClickListener listener) {
        this.actionBtnClickListener = listener;
    }

    public void setOnStopPlayListener(StopPlayListener listener) {
        this.stopPlayListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_stop_button) {
            if (currentItemView == null || currentItemView.getPlayerStatus() == 1) {
                return;
            }
            String code = currentItemView.getResourceIndexCode(1);
            currentItemView.stopPlay();
            currentItemView.clearResource();
            currentItemView.resetView();
            refreshPlayStatus();
            if (portraitControlView != null) {
                portraitControlView.resetButtons();
            }
            if (stopPlayListener != null) {
                stopPlayListener.onStopPlay(code);
            }
            return;
        }
        if (v.getId() == R.id.action_collect) {
            if (currentItemView != null && currentItemView.getPlayerStatus() == 3) {
                ShowCollectEvent event = new ShowCollectEvent();
                event.setEventId(4099);
                event.setResourceType("preview");
                event.setResourceList(Collections.singletonList(currentItemView.getResourceBean()));
                EventBus.getDefault().post(event);
            }
            return;
        }
        boolean open;
        if (v.getId() == R.id.isms_video_land_preview_record_view) {
            open = currentItemView != null && currentItemView.getPlayerStatus() == 3 && currentItemView.toggleRecord();
        } else {
            open = !v.isSelected();
        }
        v.setSelected(open);
        if (actionBtnClickListener != null) {
            actionBtnClickListener.onActionBtnClick(v, open);
        }
    }
}
