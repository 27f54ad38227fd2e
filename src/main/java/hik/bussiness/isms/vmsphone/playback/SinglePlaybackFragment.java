/*
 * Shows one camera's recorded video in a single-window playback screen, reading the resource and
 * the entry orientation from the arguments that newInstance stores. onCreateView inflates the
 * layout and links one window item, a control view and an auto-hide view through listeners, so
 * that each one's state changes refresh the others. Playback starts through bindResource when the
 * fragment becomes visible or resumes, and stops through setUserVisibleHint(false) when it is
 * hidden or stopped. Orientation changes rerun updateLayoutForOrientation, and the title-bar back
 * button asks for the orientation the user entered with.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ScreenUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.FragmentVisibleEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.event.WindowEvent;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.sql.Time;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SinglePlaybackFragment extends LazyBaseFragment {

    // activity传给fragment的回放数据资源
    private ResourceBean resource;
    // 是否从横屏进入
    private boolean enterLand = false;
    // 错误码错误弹窗是否展示
    private boolean errorShowing;

    /**
     * Inflated root; initTitleBar and initWindowGroup look up child views from it, so it must be
     * set before they run.
     */
    private View rootView;
    // 窗口框
    private WindowGroup windowGroup;
    /**
     * Read from windowGroup in initWindowGroup; its current item view is the one window that the
     * control view, the auto-hide view and the listeners all share.
     */
    private WindowGroupAdapter windowGroupAdapter;
    // windowView是窗口框中添加的item view
    private PlaybackWindowView windowView;
    // 通用的播放控制器
    private PlaybackControlView controlView;
    //自动隐藏的上下控制区域
    private SinglePlaybackAutoHideView autoHideView;
    /**
     * Shows the seek-target time while the user drags the progress bar.
     */
    private TextView timeText;

    //标题栏
    private IsmsCommonTitleBar titleBar;
    /**
     * Changed only by updateTrashIcon, which the landscape layout branch calls to hide it.
     */
    private ImageView trashImage;

    /**
     * 获取实例
     * @param resource resource
     * @return SinglePlaybackFragment
     */
    public static SinglePlaybackFragment newInstance(ResourceBean resource) {
        // The orientation flag is captured at creation time, so restoreOrientation can later
        // request the orientation the fragment was entered in.
        SinglePlaybackFragment fragment = new SinglePlaybackFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_activity_single_playback_resource", resource);
        args.putBoolean("args_activity_single_playback_enter_land", ScreenUtils.isLandscape());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // Without arguments, resource stays null and enterLand stays false, so bindResource plays
        // nothing.
        Bundle data = getArguments();
        if (data != null) {
            resource = data.getParcelable("args_activity_single_playback_resource");
            enterLand = data.getBoolean("args_activity_single_playback_enter_land", false);
        }
        rootView = inflater.inflate(R.layout.vmsphone_activity_single_playback, container, false);
        windowGroup = rootView.findViewById(R.id.window_group);
        controlView = rootView.findViewById(R.id.playback_control_view);
        autoHideView = rootView.findViewById(R.id.playback_auto_hide_view);
        timeText = rootView.findViewById(R.id.playback_time_text);

        // Order matters: initListeners reads the adapter set by initWindowGroup, and
        // updateLayoutForOrientation uses titleBar, trashImage and windowGroup, so all must exist
        // first.
        initTitleBar();
        initWindowGroup();
        initListeners();
        updateLayoutForOrientation();
        autoHideView.setEnterFormLand(enterLand);
        return rootView;
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar_layout);
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first removes a visible preview error page, then asks for the entry
                // orientation again.
                dismissPreviewErrorFragment();
                restoreOrientation();
            }
        });
        trashImage = rootView.findViewById(R.id.title_trash_image);
    }

    private void initWindowGroup() {
        windowGroup.initWindowGroup();
        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        windowGroupAdapter.setPreviewMode(false);
        // 不显示隐藏的overlayview(就是当前的title与time展示)
        windowGroupAdapter.setShowOverlay(false);
        // 只显示一个
        windowGroupAdapter.setSingleMode(true);
        // The same current item view goes to both controllers, so both act on one window.
        controlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        controlView.setWindowGroupHelper(windowGroup);
        autoHideView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        autoHideView.setWindowGroupHelper(windowGroup);
    }

    private void initListeners() {
        autoHideView.setCloseWindowClick(new SinglePlaybackAutoHideView.CloseWindowListener() {
            @Override
            public void onCloseWindow(View view) {
                // 点击暂停继续重置控制器
                int id = view.getId();
                // The pause button and this dialog button lead to the same control-state refresh.
                if (id == R.id.action_pause_button) {
                    controlView.updateControlState();
                } else if (id == R.id.hui_dialog_layout2_button2) {
                    controlView.updateControlState();
                }
            }
        });
        // 控制器监听到的事件
        controlView.setOnPlaybackControlListener(new PlaybackControlView.PlaybackControlListener() {
            @Override
            public void onControlClick(View view) {
                // Only this dialog button refreshes the auto-hide controls; other clicks are
                // ignored.
                if (view.getId() == R.id.hui_dialog_layout2_button2) {
                    autoHideView.refreshControls();
                }

            }

            @Override
            public void onSeekTimeChanged(boolean isVisible, long time) {
                // The text is reformatted only while the label is shown. Before formatting, the
                // milliseconds are wrapped in a java.sql.Time, which is a java.util.Date.
                timeText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (isVisible) {
                    Time text = new Time(time);
                    String time2 = TimeFormatUtils.formatTime(text);
                    timeText.setText(time2);
                }
            }

            /**
             * 滑动进度条触发
             * @param millis 当前时间
             */
            @Override
            public void onTimeChanged(long millis) {
                autoHideView.setCurrentTime(millis);
            }
        });

        WindowItemView item = windowGroupAdapter.getCurrentItemView();
        // 选中框颜色
        item.setWindowSelectedColor(getResources().getColor(R.color.vmsphone_skin_portrait_video_window_bg));
        // The cast throws ClassCastException if the adapter's item is not a PlaybackWindowView.
        windowView = (PlaybackWindowView)item;
        windowView.hideAddChannel();
        // 错误码监听
        windowView.setOnErrorNotesShowListener(new PlaybackWindowView.OnErrorNotesShowListener() {
            @Override
            public void onErrorNoteAction(boolean isNeedShow) {
                // Repeated requests are dropped, so show calls don't stack notes and a hide with
                // nothing shown does nothing. Showing sets the flag here, and dismissErrorFragment
                // clears it.
                if (errorShowing == isNeedShow) {
                    return;
                }
                if (isNeedShow) {
                    errorShowing = true;
                    windowView.showErrorNote();
                } else {
                    dismissErrorFragment();
                }
            }
        });
        // 播放状态监听
        windowView.setOnPlayStatusChangeListener(new PlaybackWindowView.OnPlayStatusChangeListener() {
            @Override
            public void onPlayStatusChanged(int status) {
                // Every status change refreshes both controllers, and status 4 also hides the
                // auto-hide controls.
                controlView.updateControlState();
                autoHideView.refreshControls();
                if (status == 4) {
                    autoHideView.hideControls();
                }
            }
        });
        // 数字放大监听
        item.setOnOpenDigitalZoomListener(new WindowItemView.DigitalZoomListener() {
            @Override
            public void onOpenDigitalZoom() {
                // 播放中才能放大
                if (windowView.getPlayerStatus() != 3) {
                    return;
                }

                // Zoom is only turned on here; if the window is already zoomed the call is
                // ignored. The controls are hidden before the toggle.
                if (!windowView.isDigitalZoomed()) {
                    autoHideView.hideControls();
                    windowView.toggleDigitalZoom();
                }
            }
        });

        item.setOnSingleClickListener(new WindowItemView.SingleClickListener() {
            @Override
            public void onSingleClick(int clickIndex, int selectedIndex) {
                // 加载中或特定错误时只隐藏控制区域
                if (windowView.getPlayerStatus() == 1) {
                    autoHideView.hideControls();
                    return;
                } else if (windowView.getPlayerStatus() == 4 &&
                        windowView.getErrorCode() == 63963155) {
                    // Status 4 with error code 63963155 is handled like status 1: controls are
                    // hidden and the toggle is skipped.
                    autoHideView.hideControls();
                    return;
                }
                // A click counts only when clickIndex equals selectedIndex.
                if (clickIndex != selectedIndex) {
                    return;
                }
                // 显示隐藏逻辑
                if (autoHideView.isControlsVisible()) {
                    autoHideView.hideControls();
                } else {
                    autoHideView.showControls();
                }
            }
        });
    }

    private void updateLayoutForOrientation() {
        // requireNonNull throws NullPointerException if this runs while the fragment is detached.
        View decorView = Objects.requireNonNull(getActivity()).getWindow().getDecorView();
        // 竖屏时，显示标题与系统UI
        if (ScreenUtils.isPortrait()) {
            // Portrait brings back the system bars and posts a portrait WindowEvent, and it leaves
            // the trash icon as it was.
            showSystemUi(decorView);
            titleBar.setVisibility(View.VISIBLE);
            postWindowPortal(true);
            windowGroup.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext())
                    , R.color.vmsphone_skin_portrait_windowgroup_bg));
        } else if (ScreenUtils.isLandscape()) {
            // 横屏时，隐藏删除图标、标题与系统UI
            updateTrashIcon(false);
            titleBar.setVisibility(View.GONE);
            hideSystemUi(decorView);
            postWindowPortal(false);
            windowGroup.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext())
                    , R.color.vmsphone_skin_land_windowgroup_bg));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only when the activity handles orientation changes itself; it
        // reapplies the bars, the title and the background for the new orientation.
        updateLayoutForOrientation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips rebinding while status is 1, because bindResource would call playByIndexCode
        // again.
        if (windowView.getPlayerStatus() == 1) {
            return;
        }
        if (isFragmentVisible()) {
            setPlaybackActive(true);
            // Posts code 4103 with false; dismissPreviewErrorFragment posts the same code with
            // true.
            EventBus.getDefault().post(new FragmentVisibleEvent(false, 4103));
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Uses isFragmentVisible() rather than the isVisible argument.
        setPlaybackActive(isFragmentVisible());
    }

    private void setPlaybackActive(boolean isPlaybackVisible) {
        // Activating replays the resource through playByIndexCode; deactivating only calls
        // setUserVisibleHint(false) on the window.
        if (!isPlaybackVisible) {
            windowView.setUserVisibleHint(false);
        } else {
            bindResource();
        }
    }

    private void bindResource() {
        // A null resource, from missing arguments or after onDetach, leaves the window idle and
        // the camera name unchanged.
        if (resource != null) {
            windowView.playByIndexCode(resource);
            autoHideView.setCameraName(resource.getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop deactivates the window, and onResume can bind the resource again.
        setPlaybackActive(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, bindResource does nothing until onCreateView reads the arguments again.
        resource = null;
    }

    /**
     * 设置横竖屏属性，控制某些控件显示
     * @param isPortrait 是否竖屏
     */
    private void postWindowPortal(boolean isPortrait) {
        // Subscribers get the orientation through the portal flag of a WindowEvent created with
        // code 4096, posted on every layout update.
        WindowEvent windowEvent = new WindowEvent(4096);
        if (isPortrait) {
            windowEvent.setPortal(true);
        } else {
            windowEvent.setPortal(false);
        }
        EventBus.getDefault().post(windowEvent);
    }

    /**
     * 设置删除图标的显示与资源
     * @param isVisible 是否显示
     */
    private void updateTrashIcon(boolean isVisible) {
        // Visibility follows the flag, but the background and icon resources are reset on every
        // call, including when hiding.
        trashImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        trashImage.setBackgroundResource(R.color.hui_success);
        trashImage.setImageResource(R.drawable.vmsphone_ic_delete_white_nor_24);
    }

    private void showSystemUi(View decorView) {
        // SYSTEM_UI_FLAG_VISIBLE clears earlier immersive flags, and FLAG_FULLSCREEN is cleared on
        // every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private void hideSystemUi(View decorView) {
        // The immersive sticky flags need API 19; below that, only the window's FLAG_FULLSCREEN is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private boolean dismissErrorFragment() {
        // The flag is cleared before the lookup, so it resets even when no error fragment is
        // found.
        errorShowing = false;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("error_fragment_playback");
            if (fragment != null) {
                // Only a visible fragment is removed. commitAllowingStateLoss allows the removal
                // after state is saved, and the method returns true only when it committed one.
                if (fragment.isVisible()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter,
                            R.animator.isms_isecure_fragment_slide_right_exit);
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean dismissPreviewErrorFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Unlike dismissErrorFragment, this posts FragmentVisibleEvent(true, 4103) before
            // removing and leaves errorShowing alone.
            Fragment fragment = fragmentManager.findFragmentByTag("error_fragment_preview");
            if (fragment != null) {
                if (fragment.isVisible()) {
                    EventBus.getDefault().post(new FragmentVisibleEvent(true, 4103));
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
        }
        return false;
    }

    private void restoreOrientation() {
        // Example: entered in landscape and now portrait, landscape is requested; entered in
        // portrait and now landscape, portrait is requested; if the orientation already matches,
        // nothing is requested.
        if (enterLand && ScreenUtils.isPortrait()) {
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!enterLand && ScreenUtils.isLandscape()) {
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
