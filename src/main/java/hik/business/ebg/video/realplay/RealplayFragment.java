/*
 * Runs a single-camera live preview screen. It wires the layout's views to a RealPlayPresenter and
 * starts or stops playback from the presenter's numeric player status. The presenter's preview
 * states reach the UI through stateObserver. Playback can be triggered from the texture becoming
 * available, setCameraInfo, onResume, setUserVisibleHint and the play buttons, mostly through
 * refreshPlayState or startPlay. Capture, recording and sound toggling act only while the status
 * is 3, and stopPlay and setCameraInfo end an active recording before stopping the stream. Host
 * code configures the fragment with setParams and setCameraInfo and hears about play, record,
 * capture and lifecycle events through the optional RealplayCallback.
 */
package hik.business.ebg.video.realplay;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import hik.business.bbg.hipublic.utils.ViewUtils;
import hik.business.ebg.video.AbstractEBGVideoActivity;
import hik.business.ebg.video.R;
import hik.business.ebg.video.ReadyListener;
import hik.business.ebg.video.SurfaceTextureAdapter;
import hik.business.ebg.video.VideoAppDelegate;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.VideoUtils;
import hik.business.ebg.video.bean.ActionItem;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.ptz.PTZCommander;
import hik.business.ebg.video.ptz.PTZHorizontal;
import hik.business.ebg.video.ptz.PTZVertical;
import hik.business.ebg.video.widget.ArrowView;
import hik.business.ebg.video.widget.PlayTitleView;
import hik.business.ebg.video.widget.RealPlayBottomBar;
import hik.business.ebg.video.widget.RecordView;
import hik.business.ebg.video.widget.StreamMenu;
import hik.business.ebg.video.widget.StreamPopup;
import hik.bussiness.isms.filemanager.entry.IFileManagerEntry;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.player.DataCallback;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.RealPlayPresenter;

import java.util.HashMap;
import java.util.Objects;

/**
 * 实时预览Fragment
 *
 */
public class RealplayFragment extends VideoBaseFragment
        implements PTZHorizontal.VisibilityListener, PreviewWindowContract.PreviewView {

    private ConstraintLayout videoArea;
    private QMUIEmptyView emptyView;
    private ImageView playButton;
    private ImageView captureView;
    private ISMSTextureView textureView;
    private RealPlayBottomBar bottomBar;
    private ArrowView arrowView;
    private RecordView recordView;
    private ViewAnimator viewAnimator;
    private PlayControlBar controlBar;
    private View sideMenuBar;
    //支持的分辨率
    private int[] qualityTextIds = {R.string.ebg_video_quality_high,
            R.string.ebg_video_quality_standard,
            R.string.ebg_video_quality_fluent,
            R.string.ebg_video_quality_super};
    /**
     * Only these two types are offered in the stream menu and popup, but streamType can still take
     * any StreamType value when applyParams picks one by index.
     */
    private StreamType[] streamTypes = new StreamType[]{
            StreamType.MAIN_STREAM_HIGH,
            StreamType.SUB_STREAM_STANDARD,
    };
    //当前分辨率指定
    private StreamType streamType = StreamType.SUB_STREAM_STANDARD;
    //水平云台
    private PTZHorizontal ptzHorizontal;
    //垂直云台
    private PTZVertical ptzVertical;
    //云台控制器
    private PTZCommander ptzController;
    //分辨率弹窗
    private StreamPopup streamPopup;
    //分辨率菜单
    private StreamMenu streamMenu;
    //当前视频监控点
    private CameraInfo cameraInfo;
    //顶部标题栏
    private PlayTitleView titleView;
    private ImageView titleLeftView;
    //标签tab，即云台控制面板
    private View tabRoot;
    //实时播放参数
    private RealPlayOptions params = null;
    /**
     * This flag is read only in initView2, so clearing it affects only fragments whose views are
     * created afterwards; a guide already on screen is hidden by its own button.
     */
    private static boolean showGuide = true;
    //录像状态
    private boolean recording = false;
    /**
     * This listener is called once, at the end of initView2, after the presenter, the views and
     * any stored params are in place, so it must be set before the view is created to be called at
     * all.
     */
    private ReadyListener readyListener;
    /**
     * This field is assigned only from params.callback in applyParams, and every notification
     * checks it for null first.
     */
    private RealplayCallback callback;
    // 数据回调
    private DataCallback dataCallback = this::dispatchParams;
    /**
     * Turns presenter preview states into UI. On SUCCESS it turns on sound, reapplies the chosen
     * stream, hides the overlays and enables the bottom bar. On FAILED or EXCEPTION it shows an
     * offline view or a retry view and disables the controls.
     */
    private Observer<ISMSState> stateObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState ismsState) {
            if (ismsState == null || ismsState.getStatus() == null) {
                return;
            }
            switch (ismsState.getStatus()) {
                case SUCCESS:
                    GLog.i(TAG, "realplay success!");
                    if (presenter.enableSound(true)) {
                        controlBar.setOpenSound(true);
                    }
                    // Playback starts on the presenter's current stream. If streamType, for
                    // example one set by applyParams, differs in its stream field, the label is
                    // updated and changeStream switches the stream once it is up.
                    if (streamType != null && presenter.getStreamType().stream != streamType.stream) {
                        controlBar.setQualityText(qualityTextIds[streamType.ordinal()]);
                        presenter.changeStream(streamType);
                    }
                    emptyView.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
                    bottomBar.setState(true);
                    if (null != callback) {
                        callback.onPlaySuccess(cameraInfo);
                    }
                    break;
                case FAILED:
                case EXCEPTION: {
                    GLog.e(TAG, "realplay fail, errorCode=" + ismsState.getErrorCode()
                            + ",questErrorCode=" + ismsState.getQuestErrorCode()
                            + ",extraCode=" + ismsState.getExtraCode());
                    // Error 400901 is handled as an offline camera. The online status is set to 0
                    // so that later refreshPlayState calls show the offline view and return
                    // without starting, and the empty view stops taking clicks.
                    if (ismsState.getErrorCode() == 400901) {
                        cameraInfo.setOnlineStatus(0);
                        VideoUtils.showEmptyView(emptyView,
                                getString(R.string.pephone_camera_offline),
                                R.mipmap.bbg_pephone_video_list_offline, 0, 0, 96, 78);
                        emptyView.setOnClickListener(null);
                    } else {
                        VideoUtils.showEmptyView(emptyView,
                                getString(R.string.ebg_video_load_fail),
                                R.mipmap.ebg_video_center_refresh, 0, 0,
                                SizeUtils.dp2px(42), SizeUtils.dp2px(42));
                        // Any other failure shows a tappable retry view, and the tap goes through
                        // refreshPlayState, which starts play only when the status is 1, 4 or 5.
                        emptyView.setOnClickListener(
                                v -> RealplayFragment.this.refreshPlayState());
                    }
                    playButton.setVisibility(View.GONE);
                    controlBar.setState(ISMSPlayerCallback.Status.FAILED);
                    bottomBar.setState(false);
                    if (null != callback) {
                        callback.onPlayError(ismsState.getErrorCode(),
                                ismsState.getQuestErrorCode());
                    }
                }
                break;
                case FINISH:
                    GLog.i(TAG, "previewStateObserver: preview finished");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The presenter is created in initView2. Lifecycle and visibility hooks check it for null,
     * while the click handlers and onDestroy assume the view was already created.
     */
    private RealPlayPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ebg_video_realplay_fragment;
    }

    @Override
    protected void initView2(View rootView) {
        // The presenter receives this fragment as its PreviewView, so it can reach the
        // TextureView's surface through isTextureAvailable and getSurfaceTexture.
        presenter = new RealPlayPresenter(this);
        presenter.setDataCallback(dataCallback);
        // PTZ commands are routed through the same presenter, and this one commander is shared by
        // both PTZ panels created later.
        ptzController = new PTZCommander(activity);
        ptzController.setPlayer(presenter);
        GLog.i(TAG, "initView(): " + presenter.getPlayerStatus());
        //侧边菜单
        sideMenuBar = rootView.findViewById(R.id.sideMenubar);
        sideMenuBar.findViewById(R.id.ivTalk).setVisibility(View.GONE);
        sideMenuBar.findViewById(R.id.ivCapture).setOnClickListener(this::onSideCaptureClick);
        sideMenuBar.findViewById(R.id.ivPtz).setOnClickListener(this::onPtzClick);
        sideMenuBar.findViewById(R.id.ivRecord).setOnClickListener(this::onSideRecordClick);
        videoArea = rootView.findViewById(R.id.cl_video_area);
        tabRoot = rootView.findViewById(R.id.ll_tab_root);
        //标题栏
        titleLeftView = rootView.findViewById(R.id.iv_play_title_left);
        titleLeftView.setOnClickListener(this::onBackClick);
        titleView = rootView.findViewById(R.id.ptv_realplay);
        titleView.setRightClickListener(titleClickListener);
        emptyView = rootView.findViewById(R.id.qev_realplay);
        playButton = rootView.findViewById(R.id.iv_play_area_play);
        playButton.setOnClickListener(this::onPlayClick);
        captureView = rootView.findViewById(R.id.iv_video_capture);
        textureView = rootView.findViewById(R.id.sv_realplay);
        textureView.setFocusableInTouchMode(true);
        textureView.setOnZoomListener(this::onZoom);
        // The detector consumes single taps by returning true and takes no other action on them.
        textureView.setGestureDetector(
                new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                }));
        // Playback normally first starts from this listener, once the texture is available and a
        // camera has already been set.
        textureView.setSurfaceTextureListener(surfaceListener);
        bottomBar = rootView.findViewById(R.id.realplay_bottom_bar);
        // The bottom bar starts disabled and is enabled only by a SUCCESS state.
        bottomBar.setState(false);
        bottomBar.setOnCaptureClickListener(this::onBottomCaptureClick)
                .setOnPlaybackClickListener(this::onPlaybackClick)
                .setOnRecordClickListener(this::onBottomRecordClick)
                .setOnPtzClickListener(this::onBottomPtzClick);
        arrowView = rootView.findViewById(R.id.arrow_view);
        arrowView.reset();
        recordView = rootView.findViewById(R.id.record_view);
        viewAnimator = rootView.findViewById(R.id.view_animator);
        controlBar = rootView.findViewById(R.id.ctrl_bar_realplay);
        // The label is chosen by streamType.ordinal(), so the order of qualityTextIds has to
        // follow StreamType's declaration order.
        controlBar.setQualityText(qualityTextIds[streamType.ordinal()]);
        controlBar.setLandscape(false)
                .setOnPlayClickListener(this::onControlPlayClick)
                .setOnSoundClickListener(this::onSoundToggle)
                .setOnQualityClickListener(this::toggleStreamMenu)
                .setOnOrientationChangeListener(this::onOrientationToggle)
                .setOnExtraListener(() -> {
                    /* 暂不处理 */
                });
        if (showGuide) {
            View guide = rootView.findViewById(R.id.rlGuide);
            guide.setVisibility(View.VISIBLE);
            guide.findViewById(R.id.tvIKnow).setOnClickListener(v -> onGuideKnown(guide, v));
        }
        // The observer is registered before applyParams so that a callback set through
        // params.callback is already in place when states arrive.
        presenter.getPreviewState().observe(this, stateObserver);
        // Params set before the views existed were only stored by setParams and are applied here
        // now that the views can be updated.
        if (params != null) {
            applyParams();
        }
        if (null != readyListener) {
            readyListener.onReady();
        }
    }

    private void onSideCaptureClick(View view) {
        capturePicture();
    }

    private void onPtzClick(View view) {
        // The landscape PTZ panel is created and attached once. Its camera and commander are set
        // again on every click so that a changed camera is used, and the title, control bar and
        // side menu are hidden while it shows.
        if (null == ptzHorizontal) {
            ptzHorizontal = new PTZHorizontal();
            ptzHorizontal.setArrowView(arrowView);
            ptzHorizontal.attachTo(R.id.fl_video_area, getChildFragmentManager());
        }
        ptzHorizontal.setCameraInfo(cameraInfo);
        ptzHorizontal.setPtzController(ptzController);
        ptzHorizontal.show2(getChildFragmentManager());
        onVisibilityChanged(false);
    }

    private void onSideRecordClick(View view) {
        toggleRecord();
    }

    private void onBackClick(View view) {
        // In landscape the back button only returns the activity to portrait; in portrait it
        // finishes the host activity.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    private void onPlayClick(View view) {
        refreshPlayState();
    }

    private void onZoom(CustomRect src, CustomRect dst) {
        presenter.zoom(src, dst);
    }

    private void onBottomCaptureClick(View view) {
        capturePicture();
    }

    private void onPlaybackClick(View view) {
        // Playback starts only when the host is an AbstractEBGVideoActivity. A camera that is not
        // already a PlaybackCameraInfo is copied into one, with playback URL "1" and the current
        // time as its start time.
        if (getActivity() instanceof AbstractEBGVideoActivity) {
            if (null != callback) {
                callback.onPlaybackStart();
            }
            if (cameraInfo instanceof PlaybackCameraInfo) {
                ((AbstractEBGVideoActivity) getActivity())
                        .playback(((PlaybackCameraInfo) cameraInfo));
            } else {
                PlaybackCameraInfo info = new PlaybackCameraInfo();
                info.copyFrom(cameraInfo);
                info.setPlaybackUrl("1");
                info.setStartTime(System.currentTimeMillis());
                ((AbstractEBGVideoActivity) getActivity()).playback(info);
            }
        }
    }

    private void onBottomRecordClick(View view) {
        toggleRecord();
    }

    private void onBottomPtzClick(View view) {
        // The portrait PTZ panel is created once and shown inside the ll_tab_root tab area;
        // onConfigurationChanged dismisses it on rotation to landscape.
        if (null == ptzVertical) {
            ptzVertical = new PTZVertical();
            ptzVertical.setArrowView(arrowView);
            ptzVertical.setViewAnimator(viewAnimator);
        }
        ptzVertical.setCameraInfo(cameraInfo);
        ptzVertical.setPTZCommander(ptzController);
        ptzVertical.show3(getChildFragmentManager(), R.id.ll_tab_root);
    }

    private void onControlPlayClick(View view, boolean selected) {
        refreshPlayState();
    }

    private void onSoundToggle(View view, boolean selected) {
        // The toggle's state follows the presenter's answer, so a failed enableSound leaves the
        // button unchanged and shows a toast.
        if (presenter.getPlayerStatus() != 3) {
            showToast(R.string.ebg_video_not_playing);
            return;
        }
        if (presenter.enableSound(!controlBar.isSoundOpen())) {
            GLog.i(TAG, "controlbar.isSoundOpen(): " + controlBar.isSoundOpen());
            controlBar.setOpenSound(!controlBar.isSoundOpen());
        } else {
            showToast(R.string.ebg_video_audio_fail);
        }
    }

    private void onOrientationToggle(CompoundButton button, boolean checked, boolean isLandscape) {
        // 横屏时切回竖屏，否则切换为横屏
        activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Clears the shared static flag, so the guide stays hidden for the rest of the process.
     */
    private static void onGuideKnown(View guide, View button) {
        showGuide = false;
        guide.setVisibility(View.GONE);
    }

    /**
     * Each map the presenter reports is forwarded as-is, and it is dropped when no callback is
     * set.
     */
    private void dispatchParams(HashMap params) {
        if (null != callback) {
            callback.onParamsChanged(params);
        }
    }

    private void refreshPlayState() {
        // With no camera nothing happens, and a camera whose online status is 0 shows the
        // non-clickable offline view instead of playing. Because status 3 stops play, calling this
        // while playing works as a toggle; the control bar's play button uses that to stop a
        // running stream.
        if (cameraInfo == null) {
            return;
        }
        if (cameraInfo.getOnlineStatus() == 0) {
            VideoUtils.showEmptyView(emptyView,
                    getString(R.string.pephone_camera_offline),
                    R.mipmap.bbg_pephone_video_list_offline, 0, 0, 96, 78);
            emptyView.setOnClickListener(null);
            return;
        }
        // 播放器状态为3时正在播放，为1、4、5时开始播放
        switch (presenter.getPlayerStatus()) {
            case 1:
            case 4:
            case 5:
                startPlay();
                break;
            case 3:
                stopPlay();
                break;
            default:
                break;
        }
    }

    private void stopPlay() {
        // Recording is ended first, while the presenter still reports status 3, because
        // toggleRecord does nothing in any other status. The play button is then shown so the user
        // can start again.
        if (recording) {
            toggleRecord();
        }
        emptyView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        presenter.stopPlay();
        if (null != callback) {
            callback.onPlayStop();
        }
        controlBar.setState(ISMSPlayerCallback.Status.FINISH);
    }

    private void startPlay() {
        // 验签过期
        if (!VideoAppDelegate.CTGT_VALIDE) {
            showToast(getString(R.string.ebg_video_identity_info_overtime));
            return;
        }
        bottomBar.setState(false);
        VideoUtils.showEmptyView(emptyView, getString(R.string.ebg_video_loading),
                NetworkUtils.isConnected());
        emptyView.setOnClickListener(null);
        playButton.setVisibility(View.GONE);
        titleView.setTitle(cameraInfo.getCameraName());
        titleView.setRightSelected(cameraInfo.isCollected());
        if (null != callback) {
            callback.onPlayStart(cameraInfo);
        }
        // The control bar switches to its playing look at once, before the presenter reports
        // SUCCESS through stateObserver.
        controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
        GLog.i(TAG, "playStop().startPlay: " + cameraInfo.getCameraUuid()
                + "|" + cameraInfo.getDecodeTag()
                + "|" + cameraInfo.getTransType() + "|" + streamType);
        ResourceBean resourceBean = VideoUtils.toResourceBean(cameraInfo);
        // The condition's flag comes from params.conditionParam and is false when no params were
        // given; the ezviz direct preview flag is set to true on every start.
        CameraPlayCondition condition = new CameraPlayCondition(params != null && params.conditionParam);
        condition.ezvizDirectPreview = true;
        presenter.setPlayCondition(condition);
        presenter.startPlay(resourceBean);
    }

    private void toggleStreamMenu(View view, boolean fullscreen) {
        // Fullscreen uses the side StreamMenu and portrait uses the StreamPopup. Each is built
        // once, a second tap closes it, and on opening both mark streamType as the current choice.
        if (fullscreen) {
            if (null == streamMenu) {
                streamMenu = new StreamMenu(activity, type -> switchStream(type));
            }
            if (streamMenu.isShowing()) {
                streamMenu.dismiss();
            } else {
                streamMenu.setStreamTypes(streamTypes);
                streamMenu.setCurrentType(streamType);
                streamMenu.showAtLocation(getView(), Gravity.END, 0, -SizeUtils.dp2px(15));
            }
        } else {
            if (null == streamPopup) {
                streamPopup = new StreamPopup(activity, type -> switchStream(type));
            }
            if (streamPopup.isShowing()) {
                streamPopup.dismiss();
            } else {
                streamPopup.setStreamTypes(streamTypes);
                streamPopup.setCurrentType(streamType);
                // The x offset is half the button width minus half of 66dp. For example, at
                // density 2 a 40px wide button gives 20 - 66 = -46px, and the y offset is -10dp,
                // which is -20px.
                streamPopup.showAt(view, -SizeUtils.dp2px(66) / 2 + view.getWidth() / 2,
                        -SizeUtils.dp2px(10));
            }
        }
    }

    //切换分辨率
    private void switchStream(StreamType type) {
        // The choice is stored so that a later SUCCESS reapplies it, and the presenter is also
        // asked to switch right away.
        streamType = type;
        showToastSafely(getString(R.string.ebg_video_stream_type_switch,
                getString(qualityTextIds[streamType.ordinal()])));
        controlBar.setQualityText(qualityTextIds[streamType.ordinal()]);
        presenter.changeStream(streamType);
    }

    //切换录像状态
    private void toggleRecord() {
        // Works only while the status is 3. Stopping returns the saved file or null, and a saved
        // file shows a blinking thumbnail that opens the file manager when tapped. Starting
        // changes the recording flag and the record UI only when startRecord returns true;
        // otherwise the last HiErrorManager error is logged.
        if (presenter.getPlayerStatus() != 3) {
            showToast(R.string.ebg_video_not_playing);
            return;
        }
        if (recording) {
            HiMediaFile file = presenter.stopRecord();
            if (null != callback) {
                callback.onRecordStop();
            }
            recording = false;
            bottomBar.setRecording(false);
            recordView.stop();
            if (null != file) {
                showToast(R.string.ebg_video_record_save_success);
                showCapturePreview(file.getThumbnailFilePath(), this::openFileManager);
            } else {
                showToast(R.string.ebg_video_record_save_fail);
            }
        } else {
            if (presenter.startRecord(this.activity)) {
                if (null != callback) {
                    callback.onRecordStart();
                }
                recording = true;
                bottomBar.setRecording(true);
                recordView.setVisibility(View.VISIBLE);
                recordView.start(null);
            } else {
                GLog.i(TAG, "record: " + HiErrorManager.getLastError());
                showToast(R.string.ebg_video_start_record_fail);
            }
        }
    }

    //跳转至文件管理
    private void openFileManager(View v) {
        // The file manager module is looked up on each tap, and when no module provides
        // IFileManagerEntry the tap does nothing.
        IFileManagerEntry fileManagerEntry = HiModuleManager.getInstance()
                .getNewObjectWithInterface(IFileManagerEntry.class);
        if (null == fileManagerEntry) {
            return;
        }
        fileManagerEntry.enterModule(activity);
    }

    //抓拍
    private void capturePicture() {
        if (presenter.getPlayerStatus() != 3) {
            showToast(R.string.ebg_video_not_playing);
            return;
        }
        // A null file counts as a failed capture and is reported through onCaptureFailed; a saved
        // file gets the same thumbnail preview as a finished recording.
        HiMediaFile file = presenter.capture(this.activity);
        if (null == file) {
            showToast(R.string.ebg_video_capture_fail);
            if (null != callback) {
                callback.onCaptureFailed();
            }
            return;
        }
        GLog.i(TAG, "capture: " + file.getMediaFilePath());
        showCapturePreview(file.getThumbnailFilePath(), this::openFileManagerFromCapture);
    }

    private void openFileManagerFromCapture(View v) {
        IFileManagerEntry fileManagerEntry = HiModuleManager.getInstance()
                .getNewObjectWithInterface(IFileManagerEntry.class);
        if (null == fileManagerEntry) {
            return;
        }
        fileManagerEntry.enterModule(activity);
    }

    //展示抓拍图片
    private void showCapturePreview(String thumbnailFilePath,
                                    final View.OnClickListener listener) {
        // The thumbnail's click runs the listener once and then removes itself. hideCaptureTask is
        // rescheduled each time, so a second capture 1000 ms after the first keeps the preview for
        // a full 1500 ms from the second one.
        captureView.setImageBitmap(BitmapFactory.decodeFile(thumbnailFilePath));
        captureView.setTag(thumbnailFilePath);
        captureView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClick(v);
            }
            captureView.setOnClickListener(null);
        });
        ViewUtils.startBlink(captureView);
        handler.removeCallbacks(hideCaptureTask);
        handler.postDelayed(hideCaptureTask, 1500);
    }

    private void applyParams() {
        // Every view is checked for null because setParams can run before initView2 creates them,
        // and initView2 calls this method again afterwards.
        if (params == null) {
            return;
        }
        if (titleView != null) {
            titleView.setRightVisible(params.muted);
        }
        if (titleView != null) {
            titleView.setVisibility(
                    params.showToolbar ? View.VISIBLE : View.GONE);
        }
        if (titleLeftView != null) {
            titleLeftView.setVisibility(
                    params.showToolbar ? View.VISIBLE : View.GONE);
        }
        try {
            // streamType is picked by position from the window index. An index outside
            // StreamType.values(), such as a negative one, throws, and the catch falls back to
            // SUB_STREAM_STANDARD.
            streamType = StreamType.values()[params.getWindowIndex()];
        } catch (Exception e) {
            e.printStackTrace();
            streamType = StreamType.SUB_STREAM_STANDARD;
        }
        if (params.channelIds != null) {
            if (bottomBar != null) {
                bottomBar.setMenuList(params.channelIds);
            }
        }
        //设置菜单数据
        if (params.cameraList != null) {
            if (bottomBar != null) {
                if (!params.cameraList.isEmpty()) {
                    // addMenuItem runs for each item on every call, so each call that finds the
                    // bar adds the list's items again.
                    for (ActionItem item : params.cameraList) {
                        bottomBar.addMenuItem(item);
                    }
                }
            }
        }
        // A null callback leaves any earlier callback in place.
        if (params.callback != null) {
            this.callback = params.callback;
        }
    }

    /**
     * Params are stored for initView2 and also applied at once to whatever views already exist.
     */
    public void setParams(RealPlayOptions params) {
        this.params = params;
        applyParams();
    }

    @Override
    public void setPresenter(PreviewWindowContract.PreviewPresenter presenter) {
        // presenter由本类在initView2中创建
    }

    /**
     * Returns null when the status is not 3 or when the capture fails, without the toasts and
     * callback that capturePicture uses.
     */
    @Nullable
    public HiMediaFile captureFrame() {
        if (presenter.getPlayerStatus() != 3) {
            return null;
        }
        HiMediaFile file = presenter.capture(this.activity);
        return file;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void addContentFragment(Fragment fragment) {
        if (null != fragment) {
            // The fragment is added through getFragmentManager, the manager that holds this
            // fragment, into realplayContentFrame. Nothing happens for a null fragment or when
            // there is no manager.
            if (null != getFragmentManager()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.realplayContentFrame, fragment)
                        .commit();
            }
        }
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        // Before initView2 the camera is only stored, and the texture listener starts it later.
        // Afterwards statuses 1, 4 and 5 start the new camera, while status 3 ends any recording,
        // stops the old stream and then starts the new one through refreshPlayState.
        this.cameraInfo = cameraInfo;
        //使用新的Camera信息直接播放
        if (null != presenter) {
            int status = presenter.getPlayerStatus();
            GLog.i(TAG, "updateCameraInfo "
                    + "mRealPlayPresenter.getPlayerStatus(): " + status);
            switch (status) {
                case 1:
                case 4:
                case 5:
                    refreshPlayState();
                    break;
                case 3:
                    if (recording) {
                        toggleRecord();
                    }
                    presenter.stopPlay();
                    if (null != callback) {
                        callback.onPlayStop();
                    }
                    refreshPlayState();
                    break;
                default:
                    break;
            }
        }
    }

    //标题栏、控制栏和侧边菜单显示和隐藏
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            sideMenuBar.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            sideMenuBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter == null) {
            return;
        }
        if (!isVisibleToUser) {
            if (presenter.getPlayerStatus() == 3) {
                stopPlay();
            }
        } else if (presenter.getPlayerStatus() == 5) {
            startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing stream (status 3) is stopped here, and onResume restarts playback when
        // the status is 5.
        if (presenter == null) {
            return;
        }
        GLog.i(TAG, "onPause.status: " + presenter.getPlayerStatus());
        if (presenter.getPlayerStatus() == 3) {
            stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        GLog.i(TAG, "mRealPlayPresenter.getPlayerStatus(): "
                + presenter.getPlayerStatus());
        if (presenter.getPlayerStatus() == 5) {
            startPlay();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the video area takes the full display height, the portrait PTZ panel is
        // dismissed, the tabs hide, the side menu shows and the window goes fullscreen. Portrait
        // reverses all of this, leaves landscape PTZ mode and restores the fixed height from
        // ebg_video_window_height. The children are laid out again after the height change.
        super.onConfigurationChanged(newConfig);
        if (null != callback) {
            callback.onOrientationChanged(newConfig.orientation);
        }
        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        controlBar.setLandscape(isLandscape);
        ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
        if (isLandscape) {
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            if (null != ptzVertical) {
                ptzVertical.dismiss();
            }
            tabRoot.setVisibility(View.GONE);
            sideMenuBar.setVisibility(View.VISIBLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            if (null != ptzHorizontal) {
                ptzHorizontal.exitPtz();
            }
            layoutParams.height = (int) getResources().getDimension(R.dimen.ebg_video_window_height);
            tabRoot.setVisibility(View.VISIBLE);
            sideMenuBar.setVisibility(View.GONE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        videoArea.setLayoutParams(layoutParams);
        textureView.requestLayout();
        recordView.requestLayout();
        captureView.requestLayout();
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
    public void onDestroy() {
        // Stops playback and recording, then releases the presenter, discarding the stopRecord
        // result. It assumes initView2 created the presenter.
        super.onDestroy();
        presenter.stopPlay();
        presenter.stopRecord();
        presenter.release();
        if (null != callback) {
            callback.onDestroyed();
        }
    }

    /**
     * When a surface appears and a camera is already set, the listener goes through
     * refreshPlayState to start playing. Returning false on destroy tells TextureView not to
     * release the SurfaceTexture itself.
     */
    private TextureView.SurfaceTextureListener surfaceListener
            = new SurfaceTextureAdapter() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                              int width, int height) {
            GLog.i(TAG, "onSurfaceTextureAvailable: ");
            if (cameraInfo == null) {
                GLog.i(TAG, "onSurfaceTextureAvailable: "
                        + "mCameraInfo == null");
                return;
            }
            refreshPlayState();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            GLog.i(TAG, "onSurfaceTextureDestroyed: ");
            return false;
        }
    };

    /**
     * The title's right button flips the camera's collected flag and its selected icon, and the
     * host is told through onSoundToggled with the new collected value.
     */
    private View.OnClickListener titleClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cameraInfo.setCollected(!cameraInfo.isCollected());
            titleView.setRightSelected(cameraInfo.isCollected());
            if (null != callback) {
                callback.onSoundToggled(cameraInfo, cameraInfo.isCollected());
            }
        }
    };

    /**
     * Runs 1500 ms after the latest preview. It clears the bitmap, hides the view and drops its
     * click so that a stale thumbnail no longer opens the file manager.
     */
    private Runnable hideCaptureTask = new Runnable() {
        @Override
        public void run() {
            captureView.setImageBitmap(null);
            captureView.setVisibility(View.INVISIBLE);
            captureView.setOnClickListener(null);
        }
    };

    /**
     * These events reach the host only when a callback was supplied through RealPlayOptions.
     * onSoundToggled is fired by the title's right button with the collected flag, not by the
     * sound control.
     */
    public interface RealplayCallback {
        void onPlaySuccess(@NonNull CameraInfo cameraInfo);

        void onPlayError(int errorCode, int queryErrorCode);

        void onParamsChanged(HashMap<String, String> params);

        void onPlayStart(@NonNull CameraInfo cameraInfo);

        void onPlayStop();

        void onSoundToggled(@NonNull CameraInfo cameraInfo, boolean isSoundOpen);

        void onPlaybackStart();

        void onOrientationChanged(int orientation);

        void onDestroyed();

        void onRecordStart();

        void onRecordStop();

        void onCaptureFailed();
    }
}
