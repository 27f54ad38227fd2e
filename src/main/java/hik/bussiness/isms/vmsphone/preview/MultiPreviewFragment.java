/*
 * Runs a multi-window live preview: a WindowGroup grid whose PreviewWindowView items each play one
 * camera resource, with portrait, landscape auto-hide, PTZ and fisheye control bars all pointed at
 * the adapter's current window. Resources arrive as EventBus VideoPlayEvents (8193 for one, 8194
 * for a list) or from the memento saved in onStop and replayed on lazy load. handlePreviewEvent
 * records them in PlaybackManager under "preview" and in the data source's recents, then
 * playResource or playResources assigns them to windows and tracks them in previewWindows by index
 * code. Side panels (recent list, collect sheet, region pager, search) and drag-to-delete feed
 * back into the same map. EventBus registration spans onCreate to onDestroy, and orientation
 * changes switch immersive mode and layout.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.PlaybackManager;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.FragmentVisibleEvent;
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent;
import hik.bussiness.isms.vmsphone.event.ResourceViewEvent;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.collect.CollectResourceView;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectFragment;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectPresenter;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectView;
import hik.bussiness.isms.vmsphone.resource.recent.RecentListView;
import hik.bussiness.isms.vmsphone.resource.regionres.RegionResCardPagerView;
import hik.bussiness.isms.vmsphone.search.SearchView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.event.ScreenRotateEvent;
import hik.common.isms.basic.event.WindowEvent;
import hik.common.isms.basic.utils.DisplayUtils;
import hik.common.isms.basic.utils.FragmentUtils;
import hik.common.isms.basic.utils.MessageUtils;
import hik.common.isms.basic.utils.ThemeUtils;
import hik.common.isms.basic.widget.bottomsheet.LockableBottomSheetBehavior;
import hik.common.isms.basic.widget.bottomsheet.ViewPagerBottomSheetBehavior;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WindowChangeListener so the adapter reports split-mode switches to
 * onWindowModeChanged; the registration happens in bindWindowGroupListeners.
 */
public class MultiPreviewFragment extends LazyBaseFragment
    implements WindowGroupAdapter.WindowChangeListener {

    /**
     * TAG
     */
    private static final String TAG = "MultiPreviewFragment";

    /**
     * preview tag
     */
    private static final String TAG_PREVIEW_FRAGMENT = "fragment_preview";

    /**
     * error tag
     */
    private static final String TAG_ERROR_NOTES_FRAGMENT = "error_fragment_preview";

    /**
     * 分屏View
     */
    private WindowGroup windowGroup;

    /**
     * 分屏的适配器和管理者
     */
    private WindowGroupAdapter windowGroupAdapter;

    /**
     * 垂直模式下 预览界面控制View
     */
    private PreviewPortraitControlView portraitControlView;

    /**
     * 水平模式下 预览界面控制View
     */
    private PreviewAutoHideControlView autoHideControlView;

    /**
     *  云台控制栏
     */
    private PTZActionBarView ptzActionBarView;

    /**
     * Fisheye action bar; when it becomes visible it hides the auto-hide controls, and it is
     * hidden in onStop and whenever a resource starts playing.
     */
    private FishEyeActionBarView fishEyeActionBarView;

    /**
     * 最近访问视图
     */
    private View recentLayout;
    /**
     * List inside recentLayout; its change callback hides recentLayout on an empty list and, when
     * asked, stops windows whose resource has left the list.
     */
    private RecentListView recentListView;

    /**
     * 收藏夹视图
     */
    private View collectLayout;

    /**
     * 区域资源视图（组织）
     */
    private View organizationLayout;
    /**
     * Card pager of region resources; its visibility callback keeps regionResShown in step and
     * posts portal events.
     */
    private RegionResCardPagerView regionResCardPagerView;

    /**
     *  收藏夹和搜索 视图View
     */
    private CollectResourceView collectResourceView;
    /**
     * Bottom-sheet search panel driven by a LockableBottomSheetBehavior; a selected result hides
     * the region pager unless the search reports state 5.
     */
    private SearchView searchView;
    /**
     * Inflated on the first landscape collect request; afterwards collectSelectView is non-null
     * and the stub is not touched again.
     */
    private ViewStub collectSelectViewStub;
    /**
     * Inflated into limitView the first time a licence-limit event asks to show it.
     */
    private ViewStub licenceLimitStub;
    /**
     * Null until the first licence-limit show; hideLimitView does nothing while it is null.
     */
    private View limitView;

    /**
     * 收藏选择界面 横屏
     */
    private CollectSelectView collectSelectView;

    /**
     * Obtained in onCreate; used for memento save and load, recents, covers and refresh, with
     * "preview" as the resource type on every typed call.
     */
    private PreviewDataSource dataSource;

    /**
     * 正在播放的窗口 key 为资源编码
     */
    private HashMap<String, PreviewWindowView> previewWindows;

    /**
     * 是否显示层级界面
     */
    private boolean regionResShown = false;

    /**
     * 是否处于拖拽关闭按钮显示并选中的状态
     */
    private boolean dragDeleteActive;

    /**
     * 预览是否显示错误信息
     */
    private boolean errorNotesShowing;

    /**
     * 创建 fragment
     *
     * @return {@link MultiPreviewFragment}
     */
    public static MultiPreviewFragment newInstance() {
        return new MultiPreviewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below stay
        // active while the fragment is stopped.
        EventBus.getDefault().register(this);
        dataSource = DataSourceFactory.getPreviewDataSource();
        dataSource.setMaxRecentCount(20);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).getWindow().setBackgroundDrawable(null);
        ViewGroup rootView =
            (ViewGroup) inflater.inflate(R.layout.vmsphone_fragment_multi_preview, container, false);

        windowGroup = rootView.findViewById(R.id.window_group);

        autoHideControlView = rootView.findViewById(R.id.preview_auto_hide_control_view);
        ptzActionBarView = rootView.findViewById(R.id.ptz_action_bar_view);
        fishEyeActionBarView = rootView.findViewById(R.id.fish_eye_action_bar_view);
        portraitControlView = rootView.findViewById(R.id.preview_portrait_control_view);

        // Theme colour applied to the recent, collect and organization section titles.
        int color = ThemeUtils.getThemeColor();

        recentLayout = rootView.findViewById(R.id.isms_video_recenter_video);
        TextView recentTitle = recentLayout.findViewById(R.id.isms_video_recent_title_tv);
        recentTitle.setTextColor(color);
        recentListView = recentLayout.findViewById(R.id.isms_video_recent_list_view);

        collectLayout = rootView.findViewById(R.id.isms_video_collect_layout);
        TextView collectText = collectLayout.findViewById(R.id.isms_video_collect_tv);
        collectText.setTextColor(color);

        organizationLayout = rootView.findViewById(R.id.isms_video_organization_layout);
        TextView organizationText = organizationLayout.findViewById(R.id.isms_video_organization_tv);
        organizationText.setTextColor(color);
        regionResCardPagerView = rootView.findViewById(R.id.preview_portrait_region_resource_view);
        collectResourceView = rootView.findViewById(R.id.preview_collect_view);
        searchView = rootView.findViewById(R.id.preview_search_view);

        // Both stubs stay uninflated until the collect-select view or the licence-limit view is
        // first needed.
        collectSelectViewStub = rootView.findViewById(R.id.collect_select_view_stub);
        licenceLimitStub = rootView.findViewById(R.id.licence_limit_stub);

        // 初始化preview相关的View
        initPreviewViews();
        // 绑定监听
        bindViewListeners();

        // Must follow the lookups above because it reads fishEyeActionBarView's layout params,
        // collectResourceView and windowGroup; onConfigurationChanged repeats it on every
        // rotation.
        updateLayoutForOrientation();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.d(TAG, "The MultiPreviewFragment into foreground");
        // Only when the lazy base reports the fragment visible: refreshes data, page and recents
        // with fromActivity true, so no statistics start event is logged, then restores immersive
        // mode in landscape.
        if (isFragmentVisible()) {
            onPreviewVisibilityChanged(true, true);
            enterImmersiveIfLandscape();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFragmentVisible()) {
            // The pause statistics event is logged only for a visible fragment.
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    @Override
    public void onStop() {
        // Hides the PTZ and fisheye bars, then persists the resources PlaybackManager holds under
        // "preview"; loadPreviewResources replays them on a later lazy load when no window is
        // playing.
        ptzActionBarView.hide();
        fishEyeActionBarView.hide();
        // 保存视频源数据
        dataSource.saveMementoResources(
            PlaybackManager.getInstance().getResources("preview"),
            "preview");
        GLog.e(TAG, "The MultiPreviewFragment into background ,DataSource is saving MementoResources!");
        super.onStop();
        // Runs after super.onStop with fromActivity true: every window loses its user-visible hint
        // and no statistics end event is logged.
        onPreviewVisibilityChanged(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties every PlaybackManager resource list on destroy; the memento written in onStop
        // still holds the preview list.
        PlaybackManager.getInstance().clearAll();
        GLog.e(TAG, "The MultiPreviewFragment destroyed!");
    }

    // 窗口模式切换
    @Override
    public void onWindowModeChanged(int windowCount, int where, int oldMode, int newMode) {
        // Called by the adapter after the split mode changes; the multi network-speed view is
        // shown for every mode except 1.
        portraitControlView.setWindowModeButton(newMode);
        autoHideControlView.setWindowModeButton(newMode);
        autoHideControlView.setMultiNetworkSpeedViewShow(newMode != 1);
        autoHideControlView.updateNetworkSpeedView();

        // A new ArrayList copy of the map's values, so later edits to previewWindows do not change
        // the list the adapter holds.
        windowGroupAdapter.setPlayingItems(new ArrayList<>(previewWindows.values()));

        // Listeners are rebound only when the mode number grows, e.g. 1 to 2; a switch from 2 to 1
        // keeps the listeners already set on the item views.
        if (oldMode < newMode) {
            bindWindowListeners();
        }

        // 更新window page
        updatePageText(where, newMode);

        // The cast requires every item view from the adapter to be a PreviewWindowView, as
        // everywhere else in this class.
        List<WindowItemView> viewList = windowGroupAdapter.getWindowItemViews();
        for (WindowItemView itemView : viewList) {
            PreviewWindowView previewWindowView = (PreviewWindowView) itemView;
            previewWindowView.setWindowMode(newMode);
        }

        // Back in mode 1 the recent list re-marks which entries are playing, based on
        // previewWindows.
        if (newMode == 1) {
            recentListView.updatePlayingState(previewWindows, false);
        }
    }

    /**
     *  初始化预览View
     */
    private void initPreviewViews() {
        // Initialises the grid first, then gives every control bar the same current item view and
        // the group as helper, so all bars start on one window.
        windowGroup.initWindowGroup();
        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        windowGroupAdapter.setLoopable(false);

        autoHideControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        autoHideControlView.setWindowGroupHelper(windowGroup);
        autoHideControlView.setMultiNetworkSpeedViewShow(true);
        autoHideControlView.setWindowModeButton(WindowGroup.DEFAULT_WINDOW_MODE);
        // The portrait and landscape control views are linked to each other here.
        autoHideControlView.setPortraitControlView(portraitControlView);

        portraitControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        portraitControlView.setWindowGroupHelper(windowGroup);
        portraitControlView.setWindowModeButton(WindowGroup.DEFAULT_WINDOW_MODE);
        portraitControlView.setAutoHideControlView(autoHideControlView);

        ptzActionBarView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        ptzActionBarView.setWindowGroupHelper(windowGroup);

        fishEyeActionBarView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        fishEyeActionBarView.setWindowGroupHelper(windowGroup);

        recentListView.setResourceType("preview");

        // Each sheet's behaviour is taken from the sheet view itself and handed back to it,
        // together with the "preview" resource type.
        ViewPagerBottomSheetBehavior behavior =
            ViewPagerBottomSheetBehavior.from(collectResourceView);
        collectResourceView.setBehavior(behavior);
        collectResourceView.setResourceType("preview");

        LockableBottomSheetBehavior behavior2 =
            (LockableBottomSheetBehavior) LockableBottomSheetBehavior.from(searchView);
        searchView.setBehavior(behavior2);
        searchView.setResourceType("preview");

        // Created here, so previewWindows exists only after onCreateView; onLazyLoad, the event
        // handlers and the window listeners all read it.
        previewWindows = new HashMap<>(16);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void bindViewListeners() {
        // bindViewListeners runs once from onCreateView and again from rebuildWindows, so every
        // listener set here is installed anew after the windows are rebuilt.
        portraitControlView.setOnActionBtnClickListener(new PreviewPortraitControlView.ActionBtnClickListener() {
            @Override
            public void onActionBtnClick(View view, boolean isOpen) {
                handleActionButton(view, isOpen);
            }
        });

        bindAutoHideListeners();

        // When the PTZ bar becomes visible the auto-hide controls are hidden; other visibility
        // values are ignored.
        ptzActionBarView.setOnVisibilityChangeListener(new PTZActionBarView.VisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // 如果云台可见
                if (visibility == View.VISIBLE) {
                    autoHideControlView.hide();
                }
            }
        });

        fishEyeActionBarView.setOnVisibilityChangeListener(new FishEyeActionBarView.VisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    autoHideControlView.hide();
                }
            }
        });

        recentListView.setOnResourceChangeListener(new RecentListView.ResourceChangeListener() {
            @Override
            public void onResourceChange(List<ResourceBean> resources, boolean needPlayChannel) {
                // A null or empty list hides the whole recent section; any entry shows it again.
                if (resources == null || resources.isEmpty()) {
                    recentLayout.setVisibility(View.GONE);
                } else {
                    recentLayout.setVisibility(View.VISIBLE);
                }

                // 用户从recent中删除播放源，windowgroup中也需要删除
                if (needPlayChannel) {
                    updateWindowsForResources(resources);
                }
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collect sheet and posts portal false; the sheet's hide listener posts
                // portal true again.
                collectResourceView.show();
                postPortalEvent(false);
            }
        });

        organizationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the region pager without clearing its region selection; the
                // ResourceViewEvent path passes true instead.
                showRegionRes(false);
            }
        });

        regionResCardPagerView.setOnVisibilityChangeListener(new RegionResCardPagerView.VisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visible) {
                // Only VISIBLE and GONE update regionResShown, and INVISIBLE leaves it as it was;
                // portal true is posted on GONE only in portrait.
                if (visible == View.VISIBLE) {
                    postPortalEvent(false);
                    regionResShown = true;
                } else if (visible == View.GONE) {
                    if (ScreenUtils.isPortrait()) {
                        postPortalEvent(true);
                    }
                    regionResShown = false;
                }
            }
        });

        regionResCardPagerView.setOnSearchClickListener(new RegionResCardPagerView.SearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                searchView.show();
            }
        });

        // 监听收藏夹隐藏事件
        collectResourceView.setOnHideListener(new CollectResourceView.OnHideListener() {
            @Override
            public void onHide() {
                postPortalEvent(true);
            }
        });

        // 监听搜索结果
        searchView.setOnSearchResultListener(new SearchView.SearchResultListener() {
            @Override
            public void onSearchResult(boolean selectResult) {
                // A selected result closes the region pager if it is open, unless the search
                // view's current state is 5.
                if (selectResult && searchView.getCurState() != 5) {
                    if (regionResCardPagerView.isShowing()) {
                        regionResCardPagerView.hideWithAnimation();
                    }
                }
            }
        });

        // Window-group listeners come before the per-window ones; both are rebound whenever
        // rebuildWindows calls bindViewListeners.
        bindWindowGroupListeners();

        bindWindowListeners();
    }

    private void bindAutoHideListeners() {
        autoHideControlView.setVisibilityChangeListener(new PreviewAutoHideControlView.VisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                // Every show or hide of the landscape controls refreshes the network-speed view.
                autoHideControlView.updateNetworkSpeedView();
            }
        });

        autoHideControlView.setOnActionBtnClickListener(new PreviewAutoHideControlView.ActionBtnClickListener() {
            @Override
            public void onActionBtnClick(View view, boolean isOpen) {
                handleActionButton(view, isOpen);
            }
        });
        // Stopping from the landscape controls drops the code from the window map and from
        // PlaybackManager; the window view itself is not reset here.
        autoHideControlView.setOnStopPlayListener(new PreviewAutoHideControlView.StopPlayListener() {
            @Override
            public void onStopPlay(String code) {
                // 移除资源与窗口之间的映射
                previewWindows.remove(code);
                // 清掉内存中播放的资源
                PlaybackManager.getInstance().removeResource("preview", code);
            }
        });
    }

    /**
     * Shared by both control views: the portrait and landscape ids of one action are matched
     * together. PTZ and fisheye react only when opened, talk only when closed, and record
     * (landscape id only) refreshes the portrait buttons when closed.
     */
    private void handleActionButton(View view, boolean isOpen) {
        int viewId = view.getId();
        if (viewId == R.id.isms_video_preview_ptz_view
            || viewId == R.id.isms_video_land_preview_ptz_view) {
            if (isOpen) {
                autoHideControlView.hide();
                ptzActionBarView.show();
                HiDataStatistics.getInstance().logEvent(getContext(), "VmsphonePtz");
            }
        } else if (viewId == R.id.isms_video_preview_fish_eye_view
            || viewId == R.id.isms_video_land_preview_fish_eye) {
            if (isOpen) {
                // Fisheye also resets the auto-hide action buttons before hiding them; the PTZ
                // branch does not.
                autoHideControlView.resetActionButtons();
                autoHideControlView.hide();
                fishEyeActionBarView.show();
                HiDataStatistics.getInstance().logEvent(getContext(), "VmsphoneFisheye");
            }
        } else if (view.getId() == R.id.isms_video_preview_talk_view
            || viewId == R.id.isms_video_land_preview_talk_view) {
            if (!isOpen) {
                autoHideControlView.hide();
            }
        } else if (viewId == R.id.isms_video_land_preview_record_view) {
            if (!isOpen) {
                portraitControlView.refreshButtons();
            }
        }
    }

    /**
     * 根据资源列表更新窗口
     *
     * @param resources 资源列表
     */
    private void updateWindowsForResources(List<ResourceBean> resources) {
        // Reconciles the windows with the recent list after the user removes entries. A null or
        // empty list clears the map and PlaybackManager and stops every window whose status is not
        // 1. Otherwise a window whose code is missing from the list is stopped and forgotten.
        List<WindowItemView> itemViewList = windowGroupAdapter.getWindowItemViews();
        for (int i = 0; i < itemViewList.size(); i++) {
            PreviewWindowView windowItemView = (PreviewWindowView) itemViewList.get(i);
            if (windowItemView == null) {
                continue;
            }

            // The clear runs only on the first pass, because the map is empty after it; later
            // passes only stop windows.
            if (resources == null || resources.isEmpty()) {
                if (!previewWindows.isEmpty()) {
                    previewWindows.clear();
                    PlaybackManager.getInstance().clearAll();
                }
                if (windowItemView.getPlayerStatus() != 1) {
                    stopAndRelease(windowItemView);
                }
            } else {
                // getResourceIndexCode(1) gives the same code this class uses as the
                // previewWindows key.
                String code = windowItemView.getResourceIndexCode(1);
                boolean isContain = false;
                for (ResourceBean resource : resources) {
                    if (TextUtils.equals(resource.getIndexCode(), code)) {
                        isContain = true;
                        break;
                    }
                }

                // Example: windows hold A and B and the list is now [A]; B's window is removed
                // from the map and PlaybackManager and stopped, while A's window, if it has the
                // user-visible hint, is added to recents again.
                if (!isContain && windowItemView.getPlayerStatus() != 1) {
                    previewWindows.remove(code);
                    PlaybackManager.getInstance().removeResource("preview", code);
                    stopAndRelease(windowItemView);
                } else if (isContain && windowItemView.getUserVisibleHint()) {
                    recentListView.addRecent(previewWindows, windowItemView.getResourceBean());
                }
            }
        }
    }

    /**
     * Stops playback, drops the resource and resets the view, in that order; it leaves
     * previewWindows and PlaybackManager alone, so every caller removes the code itself.
     */
    private void stopAndRelease(@NonNull PreviewWindowView windowItemView) {
        windowItemView.stopPlay();
        windowItemView.clearResource();
        windowItemView.resetView();
    }

    /**
     * Installs per-window listeners on the item views the adapter holds right now, so views
     * created later need this method to run again.
     */
    private void bindWindowListeners() {
        List<WindowItemView> windowList = windowGroupAdapter.getWindowItemViews();
        for (WindowItemView itemView : windowList) {
            // Selecting or deselecting a window closes its digital zoom if it is open.
            itemView.setOnWindowSelectedListener(new WindowItemView.WindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView itemView, boolean selected) {
                    PreviewWindowView windowItemView = (PreviewWindowView) itemView;
                    if (windowItemView.isDigitalZoomOpen()) {
                        windowItemView.toggleDigitalZoom();
                    }
                }
            });

            PreviewWindowView windowItemView = (PreviewWindowView) itemView;

            windowItemView.setPlayerViewOnClickListener(
                new PreviewWindowView.PlayerClickListener() {
                    @Override
                    public void onPlayerClick(View v) {
                        if (windowItemView.getPlayerStatus() == 5
                            || windowItemView.getPlayerStatus() == 1) {
                            autoHideControlView.hide();
                        }
                        // 收藏夹或收藏选择界面显示时, 先隐藏
                        boolean hasViewShow = collectResourceView.isExpanded()
                            || isCollectSelectShowing() || isPreviewFragmentShowing();
                        if (hasViewShow) {
                            collectResourceView.hide();
                            removeCollectFragment();
                            hideCollectSelectView();
                        }
                        regionResCardPagerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRegionRes(false);
                            }
                        }, hasViewShow ? 200 : 0);
                    }
                });

            windowItemView.setOnErrorNotesShowListener(new PreviewWindowView.ErrorNotesShowListener() {
                @Override
                public void onErrorNotesShow(boolean isShowingErrorNotes) {
                    // errorNotesShowing is shared by every window, so repeated reports of the same
                    // state are ignored; hiding goes through dismissErrorFragment, which resets
                    // the flag.
                    if (errorNotesShowing == isShowingErrorNotes) {
                        return;
                    }
                    if (isShowingErrorNotes) {
                        errorNotesShowing = true;
                        windowItemView.showErrorNotes();
                    } else {
                        dismissErrorFragment();
                    }
                }
            });

            windowItemView.setOnPlaySuccessCaptureListener(new PreviewWindowView.PlaySuccessCaptureListener() {
                @Override
                public void onPlaySuccessCapture(HashMap<String, String> map) {
                    // Recent covers are updated even for an empty map; only the data-source update
                    // needs entries, and the cover path is looked up by this window's own code, so
                    // it can be null if the map holds other codes.
                    recentListView.updateCovers(map);
                    // 更新资源封面
                    if (map == null || map.isEmpty()) {
                        return;
                    }
                    String cameraIndexCode = windowItemView.getResourceIndexCode(1);
                    String coverPath = map.get(cameraIndexCode);
                    dataSource.updateCover(cameraIndexCode, coverPath, "preview");
                }
            });

            windowItemView.setOnPlayStatusChangeListener(new PreviewWindowView.PlayStatusChangeListener() {
                @Override
                public void onPlayStatusChange(int status) {
                    // Status 2 adds the window's resource to recents, and any other status
                    // refreshes the playing marks. Status 3 starts the network-speed refresh;
                    // statuses other than 2 and 3 stop it only when no window is in status 3. For
                    // example, with two windows at 3 and one drops to 4, refreshing continues.
                    portraitControlView.refreshButtons();

                    autoHideControlView.refreshPlayStatus();

                    // 播放成功时更新最近访问
                    if (status == 2) {
                        ResourceBean resourceBean = windowItemView.getResourceBean();
                        recentListView.addRecent(
                            previewWindows,
                            resourceBean);
                    } else {
                        recentListView.updatePlayingState(previewWindows, false);
                    }

                    if (status == 3) {
                        autoHideControlView.startNetworkSpeedRefresh();
                    } else {
                        if (status != 2) {
                            boolean noPlayingWindow = true;
                            List<WindowItemView> windows = windowGroupAdapter.getWindowItemViews();
                            for (WindowItemView w : windows) {
                                if (((PreviewWindowView) w).getPlayerStatus() == 3) {
                                    noPlayingWindow = false;
                                    break;
                                }
                            }
                            if (noPlayingWindow) {
                                autoHideControlView.stopNetworkSpeedRefresh();
                            }
                        }
                    }
                }
            });

            itemView.setOnOpenDigitalZoomListener(new WindowItemView.DigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only in status 3 and only when it is closed; the controls
                    // are hidden first.
                    if (windowItemView.getPlayerStatus() == 3) {

                        if (!windowItemView.isDigitalZoomOpen()) {
                            autoHideControlView.hide();
                            windowItemView.toggleDigitalZoom();
                        }
                    }
                }
            });

            itemView.setOnSingleClickListener(new WindowItemView.SingleClickListener() {
                @Override
                public void onSingleClick(int position, int dstPosition) {
                    // Status 5 or 1 only hides the controls. A click on a window other than the
                    // selected one (position != dstPosition) or on an operating window does
                    // nothing; otherwise the auto-hide controls are toggled.
                    if ((windowItemView.getPlayerStatus() == 5)
                        || (windowItemView.getPlayerStatus() == 1)) {
                        autoHideControlView.hide();
                        return;
                    }
                    // 单击当前选中屏幕后 才会触发上层功能条显隐
                    if (position != dstPosition) {
                        return;
                    }
                    if (windowItemView.isOperating()) {
                        return;
                    }

                    if (autoHideControlView.isShowing()) {
                        autoHideControlView.hide();
                    } else {
                        autoHideControlView.show();
                    }
                }
            });
        }
    }

    /**
     * False until the stub has been inflated on the first landscape collect request.
     */
    private boolean isCollectSelectShowing() {
        return collectSelectView != null && collectSelectView.getVisibility() == View.VISIBLE;
    }

    private void bindWindowGroupListeners() {
        windowGroupAdapter.setOnCurrentItemChangeListener(new WindowGroupAdapter.WindowItemListener() {
            @Override
            public void onCurrentItemChanged(WindowItemView windowItemView) {
                // On a change of current window, surface callbacks and voice-talk listeners are
                // cleared on every window, then all four bars are pointed at the new one; nothing
                // here sets those callbacks again.
                List<WindowItemView> windowItemViewList = windowGroupAdapter.getWindowItemViews();
                for (WindowItemView windowView : windowItemViewList) {
                    PreviewWindowView previewWindowView = (PreviewWindowView) windowView;
                    previewWindowView.setVoiceTalkOpenListener(null);
                    previewWindowView.setSurfaceCallback(null);
                }
                portraitControlView.setCurrentItemView(windowItemView);
                autoHideControlView.setCurrentItemView(windowItemView);
                ptzActionBarView.setCurrentItemView(windowItemView);
                fishEyeActionBarView.setCurrentItemView(windowItemView);
            }
        });

        windowGroupAdapter.setOnWindowChangeListener(this);

        windowGroupAdapter.setOnPageChangeListener(new WindowGroupAdapter.WindowPageListener() {
            @Override
            public void onPageChanged(int page, int mode, int total) {
                updatePageText(page, mode);
            }
        });

        windowGroupAdapter.setOnWindowActionListener(new WindowGroupAdapter.WindowActionListener() {
            @Override
            public void onDragStart(WindowItemView itemView) {
                // 开始拖拽 禁止左右翻页
                dragDeleteActive = false;
                // Page swiping stays off until onDragEnd turns it back on.
                windowGroupAdapter.setPageScrollEnabled(false);
                autoHideControlView.hide();
            }

            @Override
            public void onDragEnd(int from, WindowItemView fromView, WindowItemView toView) {
                // 拖拽结束 恢复左右翻页
                windowGroupAdapter.setPageScrollEnabled(true);

                PreviewWindowView windowItemView = (PreviewWindowView) fromView;
                // Windows in status 1 never show the delete target and are never released by a
                // drag.
                if (windowItemView.getPlayerStatus() != 1) {
                    if (ScreenUtils.isPortrait()) {
                        showDragDelete(false);
                    } else if (ScreenUtils.isLandscape()) {
                        autoHideControlView.setDragDeleteVisible(false);
                    }

                    // 松手时位于删除区域 则关闭该窗口
                    if (dragDeleteActive) {
                        releaseWindow(windowItemView);
                    }
                }
            }

            @Override
            public void onDragMove(int from, WindowItemView fromView, WindowItemView toView) {
                PreviewWindowView windowItemView = (PreviewWindowView) fromView;
                if (windowItemView.getPlayerStatus() != 1) {
                    if (ScreenUtils.isPortrait()) {
                        showDragDelete(true);
                    } else if (ScreenUtils.isLandscape()) {
                        autoHideControlView.setDragDeleteVisible(true);
                    }

                    // Recomputes dragDeleteActive and the target's colour and icon on every move.
                    updateDragDeleteState(fromView);
                }
            }

            @Override
            public void onItemSwapped(int fromPosition, int toPosition, WindowItemView itemView, int x, int y) {
            }

            @Override
            public void onDragOver(int position, WindowItemView itemView, int x, int y) {
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Saved resources are replayed only when no window is mapped, so a repeat lazy load keeps
        // the current playback. The recent sync result itself is unused: success reloads the list,
        // and errors are ignored.
        super.onLazyLoad();
        if (previewWindows.isEmpty()) {
            loadPreviewResources();
        }

        dataSource.syncRecent("preview").observeOn(AndroidSchedulers.mainThread())
            .subscribe(recents -> recentListView.loadRecent(false), error -> {
            });
    }

    @Override
    protected void onFragmentVisibleChange(boolean visibility) {
        super.onFragmentVisibleChange(visibility);
        // Passes isFragmentVisible() rather than the callback argument, with fromActivity false so
        // statistics start and end events are logged.
        onPreviewVisibilityChanged(isFragmentVisible(), false);
    }

    private void onPreviewVisibilityChanged(boolean visibility, boolean fromActivity) {
        // Every visibility change first posts a rotate event with id 4097, start false and
        // landscape false.
        postScreenRotateReset();
        // On hide, windows holding the user-visible hint lose it. On show, the data source
        // refreshes, the current page is re-laid out in the current mode and recents reload.
        // Statistics events are logged only when the call does not come from the activity path.
        if (!visibility) {
            List<WindowItemView> windowItemViewList = windowGroupAdapter.getWindowItemViews();
            for (WindowItemView itemView : windowItemViewList) {
                if (itemView.getUserVisibleHint()) {
                    itemView.setUserVisibleHint(false);
                }
            }
            if (!fromActivity) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmsphone_preview", null);
            }
        } else {
            reloadDataSource();
            windowGroupAdapter.refreshPage(
                windowGroupAdapter.getCurrentPage(),
                windowGroupAdapter.getWindowMode());
            recentListView.loadRecent(false);
            if (!fromActivity) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmsphone_preview", null, false);
            }
        }
    }

    private void postScreenRotateReset() {
        ScreenRotateEvent event = new ScreenRotateEvent(4097);
        event.setStart(false);
        event.setLandscape(false);
        EventBus.getDefault().post(event);
    }

    /**
     * 加载上次保存的预览资源
     */
    @SuppressLint("CheckResult")
    public void loadPreviewResources() {
        // 从data lib中读取数据
        dataSource
            .getMementoResources("preview")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<ResourceBean>>() {
                @Override
                public void accept(List<ResourceBean> resources) throws Exception {
                    if (resources == null || resources.isEmpty()) {
                        return;
                    }
                    VideoPlayEvent event = new VideoPlayEvent();
                    event.setResourceType("preview");
                    event.setEventId(8194);
                    event.setResources(resources);
                    handlePreviewEvent(event);
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Event 8195 for the preview menu key opens the region pager with its region selection
        // cleared.
        if (event.getEventId() == 8195
            && TextUtils.equals(event.getMenuKey(), "vmsphone_preview")) {
            showRegionRes(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowCollectEvent(ShowCollectEvent event) {
        // Handles event 4099 of type preview. Nothing happens when the list for the chosen source,
        // local or remote, is null or empty; landscape uses the inline collect-select view and
        // portrait the CollectSelectFragment.
        if (event.getEventId() == 4099
            && TextUtils.equals(event.getResourceType(), "preview")) {

            boolean isLocal = event.isCollectLocal();
            List<ResourceBean> resourceBeans = event.getResourceList();
            List<LocalResource> localResource = event.getLocalResourceList();
            if (!isLocal && (resourceBeans == null || resourceBeans.isEmpty())) {
                return;
            } else if (isLocal && (localResource == null || localResource.isEmpty())) {
                return;
            }
            // 打开收藏夹
            if (ScreenUtils.isLandscape()) {
                showCollectSelectView(isLocal, resourceBeans, localResource);
            } else {
                showCollectFragment(isLocal, resourceBeans, localResource);
            }
        }
    }

    // 展示选择播放源选择界面
    private void showCollectSelectView(boolean isLocal, List<ResourceBean> resourceBeans, List<LocalResource> localResources) {
        // The first call inflates the view, sizes it to half the screen width anchored at the end,
        // and binds a new presenter to it; the presenter is not kept in a field here.
        if (collectSelectView == null) {
            collectSelectView = (CollectSelectView) collectSelectViewStub.inflate();
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                DisplayUtils.getScreenWidth(getContext()) / 2,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            collectSelectView.setLayoutParams(lp);
            CollectSelectPresenter presenter = new CollectSelectPresenter(collectSelectView);
            presenter.setResourceType("preview");
            collectSelectView.setLandscape(true);
            collectSelectView.startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        }
        collectSelectView.reset();

        if (isLocal) {
            collectSelectView.setLocalResourceList(localResources);
        } else {
            collectSelectView.setResourceList(resourceBeans);
        }

        // Slides in only when not already visible, so a repeat request just replaces the list.
        if (collectSelectView.getVisibility() != View.VISIBLE) {
            collectSelectView.setVisibility(View.VISIBLE);
            collectSelectView.startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        }
    }

    // 展示选择播放源选择界面
    private void showCollectFragment(boolean isLocal, List<ResourceBean> resourceBeans, List<LocalResource> localResources) {
        // Without a fragment manager nothing is shown. An existing fragment found by tag is
        // refreshed and shown; otherwise a new one is added to the activity's content container
        // under the same tag.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        CollectSelectFragment selectFragment =
            (CollectSelectFragment) fm.findFragmentByTag(TAG_PREVIEW_FRAGMENT);
        // In landscape, entering immersive mode happens before the fragment is shown.
        enterImmersiveIfLandscape();
        if (selectFragment != null) {
            selectFragment.setResourceType("preview");

            if (isLocal) {
                selectFragment.setLocalResourceList(localResources);
            } else {
                selectFragment.setResourceList(resourceBeans);
            }
            FragmentUtils.showFragment(getFragmentManager(), TAG_PREVIEW_FRAGMENT);
        } else {
            CollectSelectFragment fragment = CollectSelectFragment.newInstance(
                "preview");

            if (isLocal) {
                fragment.setLocalResourceList(localResources);
            } else {
                fragment.setResourceList(resourceBeans);
            }
            FragmentUtils.addFragment(getFragmentManager(), fragment,
                android.R.id.content, TAG_PREVIEW_FRAGMENT);
        }
    }

    /**
     * Does nothing in portrait or when the fragment has no activity.
     */
    private void enterImmersiveIfLandscape() {
        if (ScreenUtils.isLandscape()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().getDecorView();
            setImmersiveMode(decorView);
        }
    }

    /**
     * Returns true only when the view was visible and has just been hidden with a slide-out
     * animation.
     */
    private boolean hideCollectSelectView() {
        if (collectSelectView == null) {
            return false;
        } else if (collectSelectView.getVisibility() != View.VISIBLE) {
            return false;
        }
        collectSelectView.setVisibility(View.GONE);
        collectSelectView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
        return true;
    }

    private void removeCollectFragment() {
        FragmentUtils.removeFragment(getFragmentManager(), TAG_PREVIEW_FRAGMENT);
    }

    /**
     * True only when a fragment with the collect tag exists and is visible.
     */
    private boolean isPreviewFragmentShowing() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return false;
        }
        Fragment fragment = fm.findFragmentByTag(TAG_PREVIEW_FRAGMENT);
        return fragment != null && fragment.isVisible();
    }

    // 处理播放相关的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewEvent(VideoPlayEvent event) {
        // Playback-type events are ignored. 8193 plays one resource in the current window; 8194
        // replaces PlaybackManager's preview list in place with the given list and plays it across
        // rebuilt windows. Both add the resources to recents first.
        if (TextUtils.equals(event.getResourceType(), "playback")) {
            return;
        }
        if (event.getEventId() == 8193) {
            if (event.getResource() != null) {
                PlaybackManager.getInstance().addResource("preview", event.getResource());
                ResourceBean[] resources = {event.getResource()};
                dataSource.addRecentResources(Arrays.asList(resources), "preview");
                playResource(event.getResource());
            }
        } else if (event.getEventId() ==
            8194 && event.getResources() != null) {
            // clear and addAll act on the list object returned by getResources, not on a local
            // copy.
            PlaybackManager.getInstance().getResources("preview").clear();
            PlaybackManager.getInstance().getResources("preview").addAll(event.getResources());
            dataSource.addRecentResources(event.getResources(), "preview");
            playResources(event.getResources());
        }
    }

    /**
     *  更新删除的状态
     *
     * @param itemView 视图
     */
    private void updateDragDeleteState(WindowItemView itemView) {
        // Compares the dragged window's vertical centre on screen with a limit. Portrait: limit is
        // 44dp plus the status bar, less 44dp while the collect sheet or region pager is shown. At
        // 3x density with a 72 px status bar the limit is 132 + 72 = 204 px, so a centre at y =
        // 180 activates delete. Portrait reports by name through a WindowEvent, landscape by
        // resource id through the auto-hide view.
        dragDeleteActive = false;
        int[] itemLocation = new int[2];
        itemView.getLocationOnScreen(itemLocation);
        int itemViewCenter = itemLocation[1] + itemView.getHeight() / 2;
        int activeLimit;
        if (ScreenUtils.isPortrait()) {
            activeLimit = SizeUtils.dp2px(44f) + BarUtils.getStatusBarHeight();
            boolean isVisible = collectResourceView.isExpanded() || regionResShown;
            if (isVisible) {
                activeLimit = activeLimit - SizeUtils.dp2px(44f);
            }
            String mColor;
            String mIcon;
            if (itemViewCenter < activeLimit) {
                mColor = "hui_urgent";
                mIcon = "vmsphone_ic_delete_done_white_nor_24";
                dragDeleteActive = true;
            } else {
                mColor = "hui_success";
                dragDeleteActive = false;
                mIcon = "vmsphone_ic_delete_white_nor_24";
            }
            postWindowEvent(true, mColor, mIcon);
        } else if (ScreenUtils.isLandscape()) {
            // In landscape the limit is the close-player height dimension, measured from the
            // screen top.
            activeLimit = getResources().getDimensionPixelOffset(R.dimen.vmsphone_close_player_height);
            int color;
            int icon;
            if (itemViewCenter < activeLimit) {
                color = R.color.hui_urgent;
                icon = R.drawable.vmsphone_ic_delete_done_white_nor_24;
                dragDeleteActive = true;
            } else {
                color = R.color.hui_success;
                icon = R.drawable.vmsphone_ic_delete_white_nor_24;
                dragDeleteActive = false;
            }
            autoHideControlView.setDragDeleteStyle(color, icon);

        }
    }

    /**
     *  展示或隐藏拖拽删除按钮.
     */
    public void showDragDelete(boolean isShow) {
        // Shows or hides the portrait delete target with its neutral colour and icon.
        postWindowEvent(isShow, "isms_video_drag_delete_color", "vmsphone_ic_delete_white_nor_24");
    }

    /**
     * 分屏事件
     */
    public void postWindowEvent(boolean isShow, String color, String icon) {
        // Portal is true only when neither the collect sheet is expanded nor the region pager is
        // shown.
        WindowEvent event = new WindowEvent(4096);
        event.setPortal(!collectResourceView.isExpanded() && !regionResShown);
        event.setVisibility(isShow);
        event.setColorName(color);
        event.setImageName(icon);
        EventBus.getDefault().post(event);
    }

    /**
     * 播放
     *
     * @param bean 资源实体
     */
    public void playResource(ResourceBean bean) {
        // Plays in the current window. If that window has a resource (status not 1), a different
        // code, or a status other than 2 or 3, stops it and drops the old code; the same code in
        // status 2 or 3 returns early. Any other window already holding the new code is then
        // stopped, so one code maps to one window.
        String cameraIndexCode = bean.getIndexCode();

        // Closes the region pager: at once in landscape, animated in portrait.
        updateRegionResVisibility();

        PreviewWindowView view = (PreviewWindowView) windowGroupAdapter.getCurrentItemView();
        // 当前窗口已有播放资源
        if (view.getPlayerStatus() != 1) {
            // 如果上次有播放中的，删除
            String preCameraIndexCode = view.getResourceIndexCode(1);

            if (!cameraIndexCode.equals(preCameraIndexCode) ||
                (view.getPlayerStatus() != 3
                    && view.getPlayerStatus() != 2)) {
                stopAndRelease(view);
                previewWindows.remove(preCameraIndexCode);
                PlaybackManager.getInstance().removeResource("preview", preCameraIndexCode);
            } else {
                // 已在播放同一资源, 不需要重新播放
                return;
            }
        }

        // Example: window 1 is current and idle while A plays in window 0; window 0 is stopped and
        // A moves to window 1.
        if (previewWindows.containsKey(cameraIndexCode)) {
            PreviewWindowView oldWindowView =
                previewWindows.get(bean.getIndexCode());
            if (oldWindowView != null) {
                stopAndRelease(oldWindowView);
            }
            previewWindows.remove(cameraIndexCode);
        }
        previewWindows.put(cameraIndexCode, view);

        view.startPlay(bean);

        // All bars follow the window that just started, and the PTZ and fisheye bars are closed.
        ptzActionBarView.setCurrentItemView(view);
        ptzActionBarView.hide();

        fishEyeActionBarView.setCurrentItemView(view);
        fishEyeActionBarView.hide();

        portraitControlView.setCurrentItemView(view);

        autoHideControlView.setCurrentItemView(view);
    }

    /**
     *  播放列表
     *
     * @param resourceBeanList 资源列表
     */
    private void playResources(List<ResourceBean> resourceBeanList) {
        // Rebuilds the grid with one window per resource, then walks the windows by index: window
        // i gets resource i. Idle windows (status 1) start directly, busy ones restart only when
        // their code differs, and windows past the list are stopped. New codes gather in
        // newCameras and merge after the loop, so a later removal cannot undo an earlier
        // assignment.
        if (resourceBeanList == null || resourceBeanList.isEmpty()) {
            return;
        }
        updateRegionResVisibility();
        int dataSize = resourceBeanList.size();

        // 按资源数量重建窗口
        rebuildWindows(dataSize);

        List<WindowItemView> itemViewList = windowGroupAdapter.getWindowItemViews();

        // Example: resources [B, A] while window 0 holds A and window 1 holds B; removing B at
        // window 1 would drop B's new mapping if it had gone straight into previewWindows, but
        // merging last gives B to window 0 and A to window 1.
        HashMap<String, PreviewWindowView> newCameras = new HashMap<>();

        for (int i = 0; i < itemViewList.size(); i++) {
            PreviewWindowView windowItemView = (PreviewWindowView) itemViewList.get(i);
            // A null item ends the walk, leaving later windows untouched.
            if (windowItemView == null) {
                break;
            }

            //  原窗口的播放源。
            String code = windowItemView.getResourceIndexCode(1);

            if (i < dataSize) {
                if (windowItemView.getPlayerStatus() == 1) {
                    newCameras.put(resourceBeanList.get(i).getIndexCode(), windowItemView);
                    windowItemView.startPlay(resourceBeanList.get(i));
                } else {
                    // 已经在播放此数据源 不做处理
                    if (!TextUtils.equals(code, resourceBeanList.get(i).getIndexCode())) {
                        stopAndRelease(windowItemView);
                        previewWindows.remove(code);
                        newCameras.put(resourceBeanList.get(i).getIndexCode(), windowItemView);
                        windowItemView.startPlay(resourceBeanList.get(i));
                    }
                }
            } else {
                // 将多余的窗口停止并释放
                if (windowItemView.getPlayerStatus() != 1) {
                    stopAndRelease(windowItemView);
                    previewWindows.remove(code);
                }
            }
        }

        previewWindows.putAll(newCameras);

        ptzActionBarView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        ptzActionBarView.hide();

        fishEyeActionBarView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        fishEyeActionBarView.hide();

        portraitControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        autoHideControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
    }

    /**
     * 重新设置窗口数量
     *
     * @param dataSize 数据大小
     */
    private void rebuildWindows(int dataSize) {
        // Sets the window count, rebuilds the item views, returns to page 0 and reinitialises the
        // group; the new views get their listeners from bindViewListeners before the page text is
        // refreshed.
        windowGroupAdapter.setWindowCount(dataSize);

        windowGroupAdapter.rebuildItemViews();
        windowGroup.scrollToPage(0);
        windowGroup.initWindowGroup();

        bindViewListeners();

        updatePageText(
            windowGroupAdapter.getCurrentPage(),
            windowGroupAdapter.getWindowMode());
    }

    /**
     * Closes a window dropped on the delete area. It removes the code from PlaybackManager and the
     * map and clears the surface, talk and PTZ-auto listeners before stopping the view, then
     * refreshes both control views' buttons.
     */
    private void releaseWindow(PreviewWindowView windowItemView) {
        String code = windowItemView.getResourceIndexCode(1);
        PlaybackManager.getInstance().removeResource("preview", code);

        previewWindows.remove(code);

        windowItemView.setSurfaceCallback(null);
        windowItemView.setVoiceTalkOpenListener(null);
        windowItemView.setPtzAutoListener(null);

        stopAndRelease(windowItemView);

        // 刷新事件按钮显示或隐藏
        portraitControlView.resetButtons();
        autoHideControlView.refreshActionButtons();
    }

    /**
     * 显示层级
     */
    private void showRegionRes(boolean clearRegionSelect) {
        // The pager is shown only from GONE, but regionResShown is set true in either case.
        if (regionResCardPagerView.getVisibility() == View.GONE) {
            regionResCardPagerView.show("preview", clearRegionSelect);
        }
        regionResShown = true;
    }

    /**
     * Landscape hides at once through hideRegionRes, which also clears the flag; the portrait path
     * leaves regionResShown to the pager's visibility listener.
     */
    private void updateRegionResVisibility() {
        if (ScreenUtils.isLandscape()) {
            hideRegionRes();
        } else {
            regionResCardPagerView.hideWithAnimation();
        }
    }

    private void hideRegionRes() {
        if (regionResCardPagerView.getVisibility() == View.VISIBLE) {
            regionResCardPagerView.hide();
        }
        regionResShown = false;
    }

    /**
     * Returns early without an activity. Portrait exits immersive mode, posts portal only when no
     * panel is open, and puts the fisheye bar below the grid. Landscape enters immersive mode and
     * drops those rules; each orientation sets its own grid background.
     */
    private void updateLayoutForOrientation() {
        if (getActivity() == null) {
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        RelativeLayout.LayoutParams fleLp = (RelativeLayout.LayoutParams) fishEyeActionBarView.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            if (collectSelectView != null && collectSelectView.getVisibility() == View.VISIBLE) {
                collectSelectView.setVisibility(View.GONE);
                // A visible landscape collect-select view moves its lists to the portrait
                // fragment; the local flag passed is whether the remote list is empty.
                showCollectFragment(collectSelectView.getResourceList().isEmpty(), collectSelectView.getResourceList(), collectSelectView.getLocalResourceList());
            }
            // 退出全屏
            clearImmersiveMode(decorView);
            postPortalEvent(!regionResShown && !collectResourceView.isExpanded());
            fleLp.addRule(RelativeLayout.BELOW, R.id.window_group);
            windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vmsphone_skin_portrait_windowgroup_bg));
        } else if (ScreenUtils.isLandscape()) {
            setImmersiveMode(decorView);
            // A subject of 0 turns the ABOVE and BELOW rules off, so the fisheye bar no longer
            // sits below the grid.
            fleLp.addRule(RelativeLayout.ABOVE, 0);
            fleLp.addRule(RelativeLayout.BELOW, 0);
            windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vmsphone_skin_land_windowgroup_bg));
        }
    }

    private void postPortalEvent(boolean visibale) {
        // Portal events are posted only while the fragment is visible.
        if (!isFragmentVisible()) {
            return;
        }
        WindowEvent event = new WindowEvent(4096);
        if (visibale) {
            event.setPortal(true);
        } else {
            event.setPortal(false);
        }
        EventBus.getDefault().post(event);
    }

    private void updatePageText(int page, int mode) {
        // Pages arrive 0-based and are shown 1-based. Mode 2 puts four windows per page, so the
        // total is ceil(count / 4); any other mode counts one page per item. For example, 6
        // windows in mode 2 on page index 1 give "2/2". The text is hidden for a single page.
        page++;
        int totalPageCount = windowGroupAdapter.getItemCount();
        switch (mode) {
            case 2:
                totalPageCount = (int) (Math.ceil(totalPageCount / (float) 4));
                break;
            default:
                break;
        }
        if (page == 1 && totalPageCount == 1) {
            autoHideControlView.hideWindowPageText();
        } else {
            autoHideControlView.setWindowPageText(MessageFormat.format("{0}/{1}", page, totalPageCount));
        }
    }

    // 横屏全屏: 隐藏状态栏和导航栏
    private void setImmersiveMode(View rootView) {
        // The sticky immersive flags need KitKat; the fullscreen window flag is added on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearImmersiveMode(View rootView) {
        // Restores visible system bars and clears the fullscreen window flag set by
        // setImmersiveMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean dismissErrorFragment() {
        // The flag is reset even when no fragment is hidden. Returns true only when a visible
        // error fragment was hidden with the slide-right animations.
        errorNotesShowing = false;
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag(TAG_ERROR_NOTES_FRAGMENT);
            if (fragment != null && fragment.isVisible()) {
                FragmentUtils.hideFragment(getFragmentManager(), TAG_ERROR_NOTES_FRAGMENT,
                    R.animator.isms_isecure_fragment_slide_right_enter, R.animator
                        .isms_isecure_fragment_slide_right_exit);
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowLicenceLimitEvent(LicenceLimitEvent event) {
        // Only event 4102 is handled, and any loading dialog is dismissed first. Show closes the
        // region pager and collect sheet, posts portal true and shows the limit view; hide only
        // hides it.
        int eventId = event.getEventId();
        if (eventId != 4102) {
            return;
        }
        MessageUtils.dismiss();
        if (event.isShow()) {
            hideRegionRes();
            collectResourceView.hide();
            postPortalEvent(true);
            showLimitView();
        } else {
            hideLimitView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewFragmentVisible(FragmentVisibleEvent event) {
        int eventId = event.getEventId();
        // Only event 4103 is handled; it takes the activity path, so no statistics events are
        // logged.
        if (eventId != 4103) {
            return;
        }
        onPreviewVisibilityChanged(event.isFragmentVisible(), true);
    }

    private void hideLimitView() {
        if (limitView == null) {
            return;
        }
        limitView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLimitView() {
        if (limitView == null) {
            // The refresh button shows a loading dialog and reloads the data; the dialog is
            // dismissed when the next licence-limit event arrives.
            limitView = licenceLimitStub.inflate();
            limitView.findViewById(R.id.limit_refresh_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageUtils.showLoading(getActivity(), R.string.vmsphone_search_refresh);
                        reloadDataSource();
                    }
                });
        }
        limitView.setVisibility(View.VISIBLE);
    }

    private void reloadDataSource() {
        // Asks the data source to refresh the preview resources; called when the preview becomes
        // visible and from the licence-limit refresh button.
        dataSource.refreshResources("preview");
    }
}
