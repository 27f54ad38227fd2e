/*
 * Runs a screen that plays recorded video in a grid of PlaybackWindowView cells. It links the grid
 * to a docked control bar and to an overlay that hides itself in landscape, and it coordinates the
 * region, collect, search and licence panels around them. Play requests arrive as EventBus events.
 * Each one is saved as a recent resource through the PreviewDataSource, then placed into windows
 * by playResource or playResourceList. playbackWindowMap records which window holds each index
 * code, so playResource can close a resource's earlier window before opening it again. Lifecycle
 * and orientation callbacks stop windows, switch full screen on or off, and post WindowEvent and
 * ScreenRotateEvent messages to the surrounding screen.
 */
package hik.bussiness.isms.vmsphone.playback;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.vmsphone.PlaybackManager;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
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
import hik.common.isms.basic.widget.bottomsheet.LockableBottomSheetBehavior;
import hik.common.isms.basic.widget.bottomsheet.ViewPagerBottomSheetBehavior;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.sql.Time;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * All fields below except resourceManager are assigned in onCreateView or later, so the listeners
 * and helpers that read them assume the view has been created.
 */
public class MultiPlaybackFragment extends LazyBaseFragment {
    /**
     * Kept by hand alongside the panel's own visibility: the visibility listener,
     * showRegionResView and hideRegionResView set it. The portal decision, postDragDeleteEvent and
     * the portrait drag-delete threshold read it.
     */
    private boolean regionResVisible = false;//区域资源是否可见标志位。
    /* 紧急删除提示标记 */
    private boolean dragDeleteUrgent;
    /**
     * Owns the window cells; its adapter is fetched once in setupViews and holds every listener
     * bound below.
     */
    private WindowGroup windowGroup;
    /* 回放控制 */
    private PlaybackControlView playbackControlView;
    /* 自动隐藏时 播放控制布局 */
    private PlaybackAutoHideControlView autoHideControlView;
    /* 区域资源视图 */
    private RegionResCardPagerView regionResourceView;
    /**
     * Bottom-sheet drawer of collected resources; its expanded state takes part in the portal and
     * drag-delete decisions, just like regionResVisible.
     */
    private CollectResourceView collectResourceView;
    /* 回放时间 */
    private TextView timeText;
    /* 搜索View */
    private SearchView searchView;
    /* 收藏选择View桩 */
    private ViewStub collectSelectViewStub;
    /* 授权不足View桩 */
    private ViewStub licenceLimitStub;
    /**
     * Stays null until the first licence-limit event inflates licenceLimitStub; after that the
     * same view is only shown or hidden.
     */
    private View licenceLimitView;
    /* 收藏选择View */
    private CollectSelectView collectSelectView;
    /**
     * Adapter taken from windowGroup after initWindowGroup; it supplies the current window, page,
     * index and the list of window cells.
     */
    private WindowGroupAdapter windowGroupAdapter;
    /**
     * Taken from DataSourceFactory in onCreate. It is used for recent sync, cover updates,
     * recent-resource saving and refreshes, all with type "playback".
     */
    private PreviewDataSource resourceManager;
    //当前开启的回放窗口
    private HashMap<String, PlaybackWindowView> playbackWindowMap;
    //异常解决方案提示是否显示
    private boolean errorNotesShown;

    public static MultiPlaybackFragment newInstance() {
        return new MultiPlaybackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data source is fetched here rather than in onCreateView, so onLazyLoad and the
        // EventBus handlers can use it as soon as they run.
        resourceManager = DataSourceFactory.getPreviewDataSource();
        // Registers the @Subscribe handlers below, which all run on the main thread; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment already visible restarts here. isJump is true, so the statistics timing
        // begun in setPlaybackVisible is skipped on a plain resume.
        if (isFragmentVisible()) {
            setPlaybackVisible(true, true);
            applyLandscapeFullScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs an "onPause" statistics event only while the fragment is visible to the user.
        if (isFragmentVisible())
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs whether or not the fragment is visible, so every window's visible hint is cleared
        // when the activity stops. isJump true again skips the statistics end.
        setPlaybackVisible(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears PlaybackManager once the fragment is gone; this matches the clearAll used in
        // refreshWindowResources when every resource disappears.
        PlaybackManager.getInstance().clearAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the window background drawable, so the layout's own backgrounds show through.
        getActivity().getWindow().setBackgroundDrawable(null);
        View view = inflater.inflate(R.layout.vmsphone_fragment_multi_playback, container, false);
        windowGroup = (WindowGroup) view.findViewById(R.id.window_group);
        playbackControlView = (PlaybackControlView) view.findViewById(R.id.playback_control_view);
        autoHideControlView = (PlaybackAutoHideControlView) view.findViewById(R.id.playback_auto_hide_view);
        regionResourceView = (RegionResCardPagerView) view.findViewById(R.id.playback_region_resource_view);
        collectResourceView = (CollectResourceView) view.findViewById(R.id.playback_collect_view);
        timeText = (TextView) view.findViewById(R.id.playback_time_text);
        searchView = (SearchView) view.findViewById(R.id.playback_search_view);
        collectSelectViewStub = (ViewStub) view.findViewById(R.id.collect_select_view_stub);
        licenceLimitStub = (ViewStub) view.findViewById(R.id.licence_limit_stub);
        // setupViews must run before setupListeners because the listeners use windowGroupAdapter,
        // which setupViews assigns. The orientation pass comes last because it reads the panels
        // and the window group.
        setupViews();
        setupListeners();
        updateLayoutForOrientation();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies full screen, background colour and portal state each time the device rotates,
        // since this fragment receives the configuration change.
        updateLayoutForOrientation();
    }


    private void setupViews() {
        // initWindowGroup has to run before getWindowGroupAdapter, so the adapter and its current
        // item exist when both control views are pointed at them.
        windowGroup.initWindowGroup();
        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        // Turns paging looping off on the adapter.
        windowGroupAdapter.setLoopable(false);
        playbackControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        playbackControlView.setWindowGroupHelper(windowGroup);
        autoHideControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        autoHideControlView.setWindowGroupHelper(windowGroup);
        // The collect drawer and the search view each get a bottom-sheet behaviour built from
        // their own layout, and are tagged with resource type "playback".
        ViewPagerBottomSheetBehavior resBehavior = ViewPagerBottomSheetBehavior.from(collectResourceView);
        collectResourceView.setBehavior(resBehavior);
        collectResourceView.setResourceType("playback");
        // Hidden until onSeekTimeChanged reports a seek in progress.
        timeText.setVisibility(View.GONE);
        LockableBottomSheetBehavior searchBehavior = (LockableBottomSheetBehavior) LockableBottomSheetBehavior.from(searchView);
        searchView.setBehavior(searchBehavior);
        searchView.setResourceType("playback");
        // Maps a resource index code to the window playing it; the initial capacity is 4. Entries
        // are added by the play methods and removed on close, replacement or refresh.
        playbackWindowMap = new HashMap<>(4);
    }

    private void setupListeners() {
        windowGroupAdapter.setOnCurrentItemChangeListener(new WindowGroupAdapter.WindowItemListener() {
            @Override
            public void onCurrentItemChanged(WindowItemView curSelectWindow) {
                // Before the control views move to the new window, the record-info and surface
                // callbacks are cleared on every window, including the newly selected one.
                List<WindowItemView> itemViews = windowGroupAdapter.getWindowItemViews();
                for (WindowItemView itemView : itemViews) {
                    PlaybackWindowView playbackWindowView = (PlaybackWindowView) itemView;
                    playbackWindowView.setOnShowQueryRecordInfo(null);
                    playbackWindowView.setSurfaceCallback(null);
                }
                playbackControlView.setCurrentItemView(curSelectWindow);
                autoHideControlView.setCurrentItemView(curSelectWindow);
            }
        });

        windowGroupAdapter.setOnWindowChangeListener(new WindowGroupAdapter.WindowChangeListener() {
            @Override
            public void onWindowModeChanged(int i, int windowPageCurrentIndex, int i2, final int windowCount) {
                // 更新回放控制
                playbackControlView.updateWindowMode(windowCount);
                // Both control views get the new window count, and the page text is recomputed
                // from the page index the adapter reports.
                autoHideControlView.updateWindowMode(windowCount);
                updateWindowPageText(windowPageCurrentIndex, windowCount);
                List<WindowItemView> windowItemViews = windowGroupAdapter.getWindowItemViews();
                for (WindowItemView windowItemView : windowItemViews) {
                    PlaybackWindowView playbackWindowView = (PlaybackWindowView) windowItemView;
                    // Each cell adjusts its icon style to the same windowCount.
                    playbackWindowView.setIconStyle(windowCount);
                }
            }
        });

        windowGroupAdapter.setOnPageChangeListener(new WindowGroupAdapter.WindowPageListener() {
            @Override
            public void onPageChanged(int pageCurrentIndex, int windowCount, int windowNumber) {
                // A page swipe only changes the "page/total" text; window contents are left alone.
                updateWindowPageText(pageCurrentIndex, windowCount);
            }
        });

        windowGroupAdapter.setOnWindowActionListener(new WindowGroupAdapter.WindowActionListener() {
            @Override
            public void onDragStart(WindowItemView windowItemView) {
                // Paging is turned off while a cell is dragged and turned back on in onDragEnd;
                // the overlay controls are hidden at the start.
                windowGroupAdapter.setPageScrollEnabled(false);
                autoHideControlView.hideControl();
            }

            @Override
            public void onDragEnd(int i, WindowItemView curWindow, WindowItemView lastWindow) {
                windowGroupAdapter.setPageScrollEnabled(true);
                PlaybackWindowView playbackWindowView = (PlaybackWindowView) curWindow;
                // Dragging a window whose status is 1 never shows or acts on the delete hint. For
                // other windows the hint is cleared in the current orientation before the urgent
                // flag is checked.
                if (playbackWindowView.getPlayerStatus() != 1) {
                    if (ScreenUtils.isPortrait()) {
                        showDragDeleteHint(false);
                    } else if (ScreenUtils.isLandscape()) {
                        autoHideControlView.setDragDeleteVisible(false);
                    }
                    // dragDeleteUrgent holds the result of the last updateDragDeleteHint call made
                    // from onDragMove. Releasing a window while it is past the threshold closes
                    // it.
                    if (dragDeleteUrgent) {
                        closeWindow(playbackWindowView);
                    }
                }
            }

            @Override
            public void onDragOver(int i, WindowItemView windowItemView, int i2, int i3) {

            }

            @Override
            public void onItemSwapped(int i, int i2, WindowItemView curWindow, int x, int y) {

            }

            @Override
            public void onDragMove(int i, WindowItemView curWindow, WindowItemView lastWindow) {
                // The hint is restyled on every move, so crossing the threshold back and forth
                // switches between the urgent and normal styles.
                PlaybackWindowView playbackWindowView = (PlaybackWindowView) curWindow;
                if (playbackWindowView.getPlayerStatus() != 1) {
                    if (ScreenUtils.isPortrait()) {
                        showDragDeleteHint(true);
                        updateDragDeleteHint(curWindow);
                    } else if (ScreenUtils.isLandscape()) {
                        autoHideControlView.setDragDeleteVisible(true);
                        updateDragDeleteHint(curWindow);
                    }
                }
            }
        });

        /** 横屏底部关闭窗口监听 */
        autoHideControlView.setCloseWindowClick(new PlaybackAutoHideControlView.CloseWindowListener() {
            @Override
            public void onCloseWindow(PlaybackWindowView playbackWindowView) {
                // The landscape close button closes the window only when its status is not 1, and
                // hides the overlay afterwards.
                if (playbackWindowView.getPlayerStatus() != 1) {
                    closeWindow(playbackWindowView);
                    autoHideControlView.hideControl();
                    return;
                }
            }

            @Override
            public void onViewClick(View v) {
                int id = v.getId();
                // A pause button click or a dialog button click in the overlay refreshes the
                // docked control bar, so both control views stay in step.
                if (id == R.id.action_pause_button) {
                    playbackControlView.updateControlState();
                } else if (id == R.id.hui_dialog_layout2_button2) {
                    playbackControlView.updateControlState();
                }
            }
        });

        /** 监听区域资源界面显示状态 */
        regionResourceView.setOnVisibilityChangeListener(new RegionResCardPagerView.VisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // Showing the region panel always turns the portal off; hiding it turns the portal
                // on only in portrait, as the next comment explains.
                if (visibility == View.VISIBLE) {
                    postWindowPortalEvent(false);
                    regionResVisible = true;
                } else if (visibility == View.GONE) {
                    // The portal is only restored on hide when ScreenUtils.isPortrait() holds. With ScreenUtils.isLandscape() it stays as
                    // it is.
                    if (ScreenUtils.isPortrait()) {
                        postWindowPortalEvent(true);
                    }
                    regionResVisible = false;
                }
            }
        });

        //跳转至搜索页面
        regionResourceView.setOnSearchClickListener(new RegionResCardPagerView.SearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                // Opening search from the region panel also turns the portal off, in the same way
                // the region panel itself does.
                searchView.show();
                postWindowPortalEvent(false);
            }
        });

        /** 监听最近资源界面变化 */
        playbackControlView.setOnResourceChangeListener(new RecentListView.ResourceChangeListener() {
            @Override
            public void onResourceChange(List<ResourceBean> list, boolean doPlay) {
                // An empty or null recent list hides the recent strip; a non-empty list shows it.
                if (list == null || list.isEmpty()) {
                    playbackControlView.setRecentViewVisibility(View.GONE);
                } else {
                    playbackControlView.setRecentViewVisibility(View.VISIBLE);
                }
                // Windows are re-checked against the list only when the change asks to play;
                // refreshWindowResources also handles a null or empty list.
                if (doPlay) {
                    refreshWindowResources(list);
                }
            }
        });

        /** 监听回放控制界面按钮 */
        playbackControlView.setOnPlaybackControlListener(new PlaybackControlView.PlaybackControlListener() {
            @Override
            public void onControlClick(View view) {
                int vid = view.getId();
                // The collect button toggles the drawer and posts portal false whichever way it
                // moves; the drawer's hide listener later posts portal true.
                if (vid == R.id.isms_video_collect_layout) {//抽屉资源
                    collapseCollectResource();
                    postWindowPortalEvent(false);
                } else if (vid == R.id.isms_video_organization_layout) {//区域资源
                    // The region button shows the panel with isExplore false; showRegionResView
                    // does nothing to a panel that is already shown.
                    showRegionResView(false);
                } else if (vid == R.id.hui_dialog_layout2_button2) {
                    autoHideControlView.updateControlState();
                }
            }

            @Override
            public void onSeekTimeChanged(boolean isSeek, long time) {
                // The overlay time label is visible only while seeking. The millisecond value is
                // wrapped in java.sql.Time and formatted by TimeFormatUtils.
                timeText.setVisibility(isSeek ? View.VISIBLE : View.GONE);
                if (isSeek) {
                    String dateText = TimeFormatUtils.format(new Time(time));
                    timeText.setText(dateText);
                }
            }

            @Override
            public void onTimeChanged(long time) {
                // The overlay shows the current playback time the control bar reports.
                autoHideControlView.setCurrentTime(time);
            }
        });

        /** 监听资源收藏抽屉状态 */
        collectResourceView.setOnHideListener(new CollectResourceView.OnHideListener() {
            @Override
            public void onHide() {
                // When the collect drawer hides, the portal comes back, matching the portal false
                // posted on opening.
                postWindowPortalEvent(true);
            }
        });

        //搜索结果返回时收起区域资源界面
        searchView.setOnSearchResultListener(new SearchView.SearchResultListener() {
            @Override
            public void onSearchResult(boolean updateCollect) {
                // The region panel collapses only when the result asks to update collections, the
                // search state is not 5 and the panel is expanded.
                if (updateCollect) {
                    if (searchView.getCurState() != 5) {
                        if (regionResourceView.isExpanded()) {
                            regionResourceView.collapse();
                        }
                    }
                }
            }
        });
        // Listeners are attached to the window cells that exist now; each one captures its own
        // cell.
        List<WindowItemView> itemViewList = windowGroupAdapter.getWindowItemViews();
        for (WindowItemView itemView : itemViewList) {
            itemView.setOnWindowSelectedListener(new WindowItemView.WindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView view, boolean selected) {
                    PlaybackWindowView playbackWindowView = (PlaybackWindowView) view;
                    // Whatever the selected flag says, a window that is digitally zoomed leaves
                    // zoom when its selection changes.
                    if (playbackWindowView.isDigitalZoomed())
                        playbackWindowView.toggleDigitalZoom();
                }
            });
            // Captured final so the anonymous listeners below act on this cell rather than on the
            // one the adapter currently selects.
            final PlaybackWindowView playbackWindowView = (PlaybackWindowView) itemView;
            playbackWindowView.setPlayerViewOnClickListener(new PlaybackWindowView.OnPlayerViewClickListener() {
                @Override
                public void onPlayerViewClick(View v) {
                    // A tap on a window with status 5 or 1 hides the overlay controls first.
                    if (playbackWindowView.getPlayerStatus() == 5
                            || playbackWindowView.getPlayerStatus() == 1) {
                        autoHideControlView.hideControl();
                    }
                    // When the collect drawer, the collect side panel or the collect fragment is
                    // open, all three are closed and the region panel appears 200 ms later;
                    // otherwise it is posted with no delay.
                    boolean needDelay = collectResourceView.isExpanded() || isCollectSelectShowing() || isCollectFragmentVisible();
                    if (needDelay) {
                        collectResourceView.hide();
                        hideCollectFragment();
                        hideCollectSelectView();
                    }
                    regionResourceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRegionResView(false);
                        }
                    }, needDelay ? 200 : 0);
                }
            });
            playbackWindowView.setOnPlaySuccessCaptureListener(new PlaybackWindowView.OnPlaySuccessCaptureListener() {
                @Override
                public void onCaptureThumbnail(HashMap<String, String> imagePathMap) {
                    // The control bar gets the whole map, even when it is null. The stored cover
                    // is updated only for this window's own index code, looked up under key 0x01.
                    playbackControlView.updateRecentCovers(imagePathMap);
                    if (imagePathMap != null && !imagePathMap.isEmpty()) {
                        String indexCode = playbackWindowView.getStringData(0x01);
                        String imgPath = imagePathMap.get(indexCode);
                        resourceManager.updateCover(indexCode, imgPath, "playback");
                    }
                }
            });
            playbackWindowView.setOnErrorNotesShowListener(new PlaybackWindowView.OnErrorNotesShowListener() {
                @Override
                public void onErrorNoteAction(boolean isShow) {
                    // errorNotesShown is one flag shared by all windows, so a repeat request to
                    // show or hide while it already matches is ignored.
                    if (errorNotesShown == isShow) {
                        return;
                    }
                    if (isShow) {
                        errorNotesShown = true;
                        playbackWindowView.showErrorNote();
                    } else {
                        // Hiding goes through dismissErrorFragment, which clears the flag and
                        // removes the error fragment when it is visible.
                        dismissErrorFragment();
                    }
                }
            });
            playbackWindowView.setOnPlayStatusChangeListener(new PlaybackWindowView.OnPlayStatusChangeListener() {
                @Override
                public void onPlayStatusChanged(int status) {
                    // Any status change refreshes both control views. Status 2 marks this window's
                    // resource as selected; any other status clears the playing state across
                    // playbackWindowMap.
                    playbackControlView.updateControlState();
                    autoHideControlView.updateControlState();
                    if (status == 2) {
                        ResourceBean customData = playbackWindowView.getResourceBean();
                        playbackControlView.updateSelectedResource(playbackWindowMap, customData);
                    } else {
                        playbackControlView.updatePlayingState(playbackWindowMap, false);
                    }
                }
            });

            itemView.setOnOpenDigitalZoomListener(new WindowItemView.DigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only for status 3 and only when the window is not already
                    // zoomed; the overlay is hidden before zoom is toggled on.
                    if (playbackWindowView.getPlayerStatus() != 3)
                        return;

                    if (!playbackWindowView.isDigitalZoomed()) {
                        autoHideControlView.hideControl();
                        playbackWindowView.toggleDigitalZoom();
                    }
                }
            });

            itemView.setOnSingleClickListener(new WindowItemView.SingleClickListener() {
                @Override
                public void onSingleClick(int pressWindowNo, int releaseWindowNo) {
                    // A single tap on a window with status 1 only hides the overlay. A tap whose
                    // press and release land in different windows is ignored; otherwise the
                    // overlay toggles.
                    if (playbackWindowView.getPlayerStatus() == 1) {
                        autoHideControlView.hideControl();
                        return;
                    }
                    if (pressWindowNo != releaseWindowNo) {
                        return;
                    }
                    if (autoHideControlView.isControlShowing()) {
                        autoHideControlView.hideControl();
                    } else {
                        autoHideControlView.showControl();
                    }
                }
            });
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Recent playback resources are synced once on lazy load; on success the control bar
        // reloads its recent list on the main thread. Errors are swallowed.
        resourceManager.syncRecent("playback").observeOn(AndroidSchedulers.mainThread())
            .subscribe(recents -> playbackControlView.getRecentResource(), error -> {
            });
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Each time the tab's visibility changes, windows start or stop, with isJump false so
        // statistics timing is recorded.
        setPlaybackVisible(isFragmentVisible(), false);//每次切换的时候刷新一次资源数据
    }

    /**
     * 根据最近资源列表刷新窗口回放资源
     */
    private void refreshWindowResources(List<ResourceBean> resourceList) {
        // Every window is checked against the new list. A null cell is skipped without ending the
        // loop.
        List<WindowItemView> windowViewList = windowGroupAdapter.getWindowItemViews();
        for (int i = 0; i < windowViewList.size(); i++) {
            PlaybackWindowView playerView = (PlaybackWindowView) windowViewList.get(i);
            if (playerView == null)
                continue;
            // When the list is null or empty, the map and PlaybackManager are cleared only on the
            // first pass, because the map is empty afterwards. Every window whose status is not 1
            // is then stopped and reset.
            if (resourceList == null || resourceList.isEmpty()) {//资源全部失效，停止已开启的回放
                if (!playbackWindowMap.isEmpty()) {
                    playbackWindowMap.clear();
                    PlaybackManager.getInstance().clearAll();
                }
                if (playerView.getPlayerStatus() != 1) {
                    playerView.stopPlay();
                    playerView.resetPlayback();
                    playerView.showIdle();
                }
            } else {
                // The index code stored under key 0x01 is compared with each listed index code
                // through TextUtils.equals, so a null code matches only a null index code.
                String currentResCode = playerView.getStringData(0x01);
                boolean isResExist = false;
                for (ResourceBean resourceBean : resourceList) {
                    if (TextUtils.equals(resourceBean.getIndexCode(), currentResCode)) {
                        isResExist = true;
                        break;
                    }
                }
                // A window whose resource is no longer listed and whose status is not 1 loses its
                // map entry and its PlaybackManager resource, then goes idle. A listed resource in
                // a window with its visible hint set is re-marked as selected.
                if (!isResExist && playerView.getPlayerStatus() != 1) {//当前资源已不存在
                    playbackWindowMap.remove(currentResCode);
                    PlaybackManager.getInstance().removeResource("playback", currentResCode);
                    playerView.stopPlay();
                    playerView.resetPlayback();
                    playerView.showIdle();
                } else if (isResExist && playerView.getUserVisibleHint()) {
                    playbackControlView.updateSelectedResource(playbackWindowMap, playerView.getResourceBean());
                }
            }
        }
    }

    private boolean isCollectSelectShowing() {
        // The side panel counts as showing only after it has been inflated and while it is
        // VISIBLE.
        return collectSelectView != null && collectSelectView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置窗口组件和窗口状态
     *
     * @param visibleToUser 用户可见
     */
    private void setPlaybackVisible(boolean visibleToUser, boolean isJump) {
        // When the fragment is hidden, a rotate event with both flags false is posted and every
        // window's visible hint is cleared. The statistics timer ends only when isJump is false.
        if (!visibleToUser) {//用户不可见 停止回放
            postScreenRotateEvent(false, false);
            List<WindowItemView> itemViews = windowGroupAdapter.getWindowItemViews();
            for (WindowItemView itemView : itemViews) {
                if (itemView.getUserVisibleHint()) {
                    itemView.setUserVisibleHint(false);//停止窗口状态
                }
            }
            if (!isJump)
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmsphone_replay", null);
        } else {//设置视屏聚焦窗口
            // When the fragment is shown, resources are refreshed and the current window is set
            // again using its own current page and index. The recent list is then reloaded, and
            // the statistics timer starts only when isJump is false.
            refreshResources();
            postScreenRotateEvent(false, false);
            windowGroupAdapter.setCurrentWindow(windowGroupAdapter.getCurrentPage(), windowGroupAdapter.getCurrentIndex());
            playbackControlView.getRecentResource();//获取最近资源列表
            if (!isJump)
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmsphone_replay", null, false);
        }
    }

    /**
     * 发送屏幕旋转事件
     *
     * @param landScreen 当前屏幕是否为横屏
     */
    private void postScreenRotateEvent(boolean switchScreen, boolean landScreen) {
        // Event id 4097 is posted with start and landscape flags; both callers in this class pass
        // false for each.
        ScreenRotateEvent e = new ScreenRotateEvent(4097);
        e.setStart(switchScreen);
        e.setLandscape(landScreen);
        EventBus.getDefault().post(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Only event id 8196 for menu key "vmsphone_replay" opens the region panel, with isExplore
        // true.
        if (8196 == event.getEventId()) {
            if (TextUtils.equals(event.getMenuKey(), "vmsphone_replay")) {
                showRegionResView(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowCollectEvent(ShowCollectEvent event) {
        // Only event id 4099 for type "playback" is handled; collectLocal chooses which list must
        // be non-empty.
        if (event.getEventId() == 4099 && TextUtils.equals(event.getResourceType(), "playback")) {
            boolean collectLocal = event.isCollectLocal();
            List<ResourceBean> resources = event.getResourceList();
            List<LocalResource> localResources = event.getLocalResourceList();
            if (!collectLocal && (resources == null || resources.isEmpty()))
                return;
            if (collectLocal && (localResources == null || localResources.isEmpty()))
                return;
            // With ScreenUtils.isLandscape() the selection is shown as a side panel inside this layout. Otherwise it
            // is shown as a separate fragment over android.R.id.content.
            if (ScreenUtils.isLandscape()) {
                // Landscape uses the in-layout side panel; the other orientations use the
                // fragment.
                showCollectSelectView(collectLocal, resources, localResources);
            } else {
                showCollectSelectFragment(collectLocal, resources, localResources);
            }
        }
    }

    private void showCollectSelectView(boolean collectLocal, List<ResourceBean> resources, List<LocalResource> localResources) {
        // The first call inflates the stub at half the screen width, aligned to the end. It builds
        // a CollectSelectPresenter for type "playback" without keeping a reference, marks the
        // panel as landscape and plays the slide-in animation.
        if (collectSelectView == null) {
            collectSelectView = (CollectSelectView) collectSelectViewStub.inflate();
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    DisplayUtils.getScreenWidth(getContext()) / 2, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.END;
            collectSelectView.setLayoutParams(layoutParams);
            new CollectSelectPresenter(collectSelectView).setResourceType("playback");
            collectSelectView.setLandscape(true);
            Animation inAnimation = AnimationUtils.makeInAnimation(getContext(), false);
            collectSelectView.startAnimation(inAnimation);
        }
        // The panel is reset before every fill, so lists from an earlier request don't carry over.
        collectSelectView.reset();
        if (collectLocal) {
            collectSelectView.setLocalResourceList(localResources);
        } else {
            collectSelectView.setResourceList(resources);
        }
        // A panel that is present but hidden is made VISIBLE and slides in again; a panel that is
        // already showing just gets its new list.
        if (collectSelectView.getVisibility() != View.VISIBLE) {
            collectSelectView.setVisibility(View.VISIBLE);
            Animation inAnimation = AnimationUtils.makeInAnimation(getContext(), false);
            collectSelectView.startAnimation(inAnimation);
        }
    }

    private void showCollectSelectFragment(boolean collectLocal, List<ResourceBean> resources, List<LocalResource> localResources) {
        // The tag "fragment_playback" is shared with hideCollectFragment, isCollectFragmentVisible
        // and this method, so only one such fragment is looked up and reused.
        Fragment addCollectFragment = getFragmentManager().findFragmentByTag("fragment_playback");
        if (addCollectFragment != null) {
            ((CollectSelectFragment) addCollectFragment).setResourceType("playback");
            if (collectLocal) {
                ((CollectSelectFragment) addCollectFragment).setLocalResourceList(localResources);
            } else {
                ((CollectSelectFragment) addCollectFragment).setResourceList(resources);
            }
            // An existing fragment gets the new list and is shown again. Otherwise a new one is
            // added over android.R.id.content under the same tag.
            FragmentUtils.showFragment(getFragmentManager(), "fragment_playback");
        } else {
            CollectSelectFragment fragment = CollectSelectFragment.newInstance("playback");
            if (collectLocal) {
                fragment.setLocalResourceList(localResources);
            } else {
                fragment.setResourceList(resources);
            }
            FragmentUtils.addFragment(getFragmentManager(), fragment, android.R.id.content, "fragment_playback");
        }
    }

    /**
     * 如果由横屏切换进入，则设置横屏全屏
     */
    private void applyLandscapeFullScreen() {
        // Only landscape triggers full screen, and a detached fragment with no activity is
        // skipped.
        if (ScreenUtils.isLandscape()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View mDecorView = window.getDecorView();
            enterFullScreen(mDecorView);
        }
    }

    private void hideCollectFragment() {
        // Hides whatever fragment carries the shared "fragment_playback" tag.
        FragmentUtils.hideFragment(getFragmentManager(), "fragment_playback");
    }

    /**
     * Returns true only when the panel existed, was VISIBLE and has now been hidden with the
     * slide-out animation.
     */
    private boolean hideCollectSelectView() {
        if (collectSelectView == null) {
            return false;
        } else {
            int visibility = collectSelectView.getVisibility();
            if (visibility != View.VISIBLE) {
                return false;
            } else {
                collectSelectView.setVisibility(View.GONE);
                Animation outAnimation = AnimationUtils.makeOutAnimation(getContext(), true);
                collectSelectView.startAnimation(outAnimation);
            }
        }
        return true;
    }

    private boolean isCollectFragmentVisible() {
        FragmentManager fragmentManager = getFragmentManager();
        // With no FragmentManager, for example while detached, the collect fragment counts as not
        // visible.
        if (fragmentManager == null) {
            return false;
        }
        Fragment f = fragmentManager.findFragmentByTag("fragment_playback");
        return f != null && f.isVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlaybackEvent(VideoPlayEvent event) {
        // Events of type "preview" are ignored; any other type, including null, is handled as
        // playback.
        if (TextUtils.equals(event.getResourceType(), "preview"))
            return;
        // Event id 8193 carries one resource and 8194 carries a list. Each is saved to recents
        // before it plays, and a null payload is ignored.
        if (event.getEventId() == 8193) {
            if (event.getResource() != null) {
                resourceManager.addRecentResources(Arrays.asList(new ResourceBean[]{event.getResource()}), "playback");//保存历史资源
                playResource(event.getResource());//播放资源
            }
        } else if (event.getEventId() == 8194) {
            if (event.getResources() != null) {
                resourceManager.addRecentResources(event.getResources(), "playback");//保存历史资源
                playResourceList(event.getResources());//开启一组资源
            }
        }
    }

    /**
     * 播放资源
     */
    public void playResource(ResourceBean resourceBean) {
        // Plays into the currently selected window. Example: the current window plays A with
        // status 3 and A is requested again, so it returns. If B is requested instead, the window
        // is stopped, A's entry is removed, and B is mapped and played there.
        String resourceIndexCode = resourceBean.getIndexCode();
        // The region panel is hidden in landscape, or collapsed in portrait, before playback
        // starts.
        adjustRegionResView();
        PlaybackWindowView windowItemView = (PlaybackWindowView) windowGroupAdapter.getCurrentItemView();
        if (windowItemView.getPlayerStatus() != 1) {//判断当前窗口是否已创建过播放
            // The index code under key 0x01 is compared with equals on the new code, so a null old
            // code never matches.
            String oldResCode = windowItemView.getStringData(0x01);//取出原来的资源
            boolean samePlayer = resourceIndexCode.equals(oldResCode);//资源相同
            if (samePlayer && (windowItemView.getPlayerStatus() == 3
                    || windowItemView.getPlayerStatus() == 2)) {//资源相同且正在播放
                return;
            }
            windowItemView.stopPlay();
            windowItemView.resetPlayback();
            windowItemView.showIdle();
            playbackWindowMap.remove(oldResCode);
        }
        // When the requested resource is still mapped to another window, that window is stopped
        // and its entry dropped, so the resource moves to the current window.
        if (playbackWindowMap.containsKey(resourceIndexCode)) {//当前资源已在播放,关闭已存在的窗口
            PlaybackWindowView oldWindowView = playbackWindowMap.get(resourceBean.getIndexCode());
            oldWindowView.stopPlay();
            oldWindowView.resetPlayback();
            oldWindowView.showIdle();
            playbackWindowMap.remove(resourceIndexCode);
        }
        // The map entry is written before playback starts, so listeners fired from playResource
        // can already find this window.
        playbackWindowMap.put(resourceIndexCode, windowItemView);
        windowItemView.playResource(resourceBean);

        //更新回放控制和自动隐藏布局
        autoHideControlView.setCurrentItemView(windowItemView);
        // Both control views are pointed at the window that now plays.
        playbackControlView.setCurrentItemView(windowItemView);
    }

    /**
     * 播放一组资源
     */
    public void playResourceList(List<ResourceBean> resources) {
        // A null or empty list is ignored before any window or panel changes.
        if (resources == null || resources.isEmpty())
            return;
        hideRegionResView();
        // The adapter switches to window mode 2 and the group is rebuilt before the cells are
        // read.
        windowGroup.getWindowGroupAdapter().setWindowMode(2);
        windowGroup.initWindowGroup();
        //播放一组资源
        int resourceSize = resources.size();
        List<WindowItemView> itemViews = windowGroupAdapter.getWindowItemViews();
        // Window i gets resource i. Example: 3 resources over 4 windows means windows 0 to 2 play,
        // and window 3 is stopped unless its status is 1. Resources beyond the window count are
        // not played.
        for (int i = 0; i < itemViews.size(); i++) {
            PlaybackWindowView windowItemView = (PlaybackWindowView) itemViews.get(i);
            // A null cell ends the whole loop, unlike the continue in refreshWindowResources.
            if (windowItemView == null)
                break;
            String oldResCode = windowItemView.getStringData(0x01);//取出原来的资源
            //按窗口顺序顺序播放资源列表
            if (i < resourceSize) {
                // A window with status 1 is mapped and played directly. A window with any other
                // status is replaced only when its index code differs, so a matching window keeps
                // playing untouched.
                if (windowItemView.getPlayerStatus() == 1) {
                    playbackWindowMap.put(resources.get(i).getIndexCode(), windowItemView);
                    windowItemView.playResource(resources.get(i));
                } else {
                    //当前窗口不是空闲状态
                    //判断当前正在播放的资源对应打开同一资源则不需要刷新窗口
                    if (!TextUtils.equals(oldResCode, resources.get(i).getIndexCode())) {// 资源不同则开启新的资源并替换窗口
                        windowItemView.stopPlay();
                        windowItemView.resetPlayback();
                        windowItemView.showIdle();
                        playbackWindowMap.remove(oldResCode);
                        playbackWindowMap.put(resources.get(i).getIndexCode(), windowItemView);
                        windowItemView.playResource(resources.get(i));
                    }
                }
            } else {
                // Windows beyond the list that hold something are stopped, reset and shown idle,
                // and their old code is removed from the map.
                if (windowItemView.getPlayerStatus() != 1) {
                    windowItemView.stopPlay();//多余的窗口关闭播放
                    windowItemView.resetPlayback();
                    windowItemView.showIdle();
                    playbackWindowMap.remove(oldResCode);
                }
            }
        }
        //更新回放控制和自动隐藏布局
        playbackControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
        // Both control views are pointed at whatever window the adapter currently selects.
        autoHideControlView.setCurrentItemView(windowGroupAdapter.getCurrentItemView());
    }

    /**
     * 关闭指定窗口播放
     *
     * @param item 窗口
     */
    private void closeWindow(PlaybackWindowView item) {
        // The map entry is removed first; the record-info and surface callbacks are then cleared
        // before the player is stopped and reset.
        String closeResCode = item.getStringData(0x01);//取出关闭的资源
        playbackWindowMap.remove(closeResCode);
        item.setOnShowQueryRecordInfo(null);
        item.setSurfaceCallback(null);
        item.stopPlay();
        item.resetPlayback();
        item.showIdle();
        //更新回放控制和自动隐藏布局
        playbackControlView.onWindowClosed();
        // Both control views are told the window closed, after the player is idle.
        autoHideControlView.onWindowClosed();
    }

    /**
     * 切换门户模式
     *
     * @param toPortrait true:转为 门户模式
     */
    public void postWindowPortalEvent(boolean toPortrait) {
        // Nothing is posted while the fragment is hidden, so background panel changes leave the
        // portal alone.
        if (!isFragmentVisible())
            return;
        // Event id 4096 with only the portal flag set; postDragDeleteEvent uses the same id with
        // more fields.
        WindowEvent e = new WindowEvent(4096);
        if (toPortrait) {//转为 门户模式
            e.setPortal(true);
        } else {
            e.setPortal(false);
        }
        EventBus.getDefault().post(e);
    }


    private void collapseCollectResource() {
        // Toggles the drawer: hides it when expanded, shows it otherwise.
        if (collectResourceView.isExpanded()) collectResourceView.hide(); else collectResourceView.show();
    }

    /**
     * 展开区域资源界面
     */
    private void showRegionResView(boolean isExplore) {
        // The panel is shown only from GONE, yet the flag is set true in every case.
        if (regionResourceView.getVisibility() == View.GONE)
            regionResourceView.show("playback", isExplore);
        regionResVisible = true;
    }

    /**
     * 播放前调整区域资源界面的显示状态
     */
    private void adjustRegionResView() {
        // Before playback, with ScreenUtils.isLandscape() the region panel is hidden completely. With ScreenUtils.isPortrait() it is only
        // collapsed.
        if (ScreenUtils.isLandscape()) {//横屏时关闭区域资源界面
            // hideRegionResView clears regionResVisible, but collapse in the portrait branch
            // leaves the flag unchanged.
            hideRegionResView();
        } else if (ScreenUtils.isPortrait()) {
            regionResourceView.collapse();
        }
    }

    /**
     * 隐藏区域资源界面
     */
    private void hideRegionResView() {
        // The panel hides only when VISIBLE, and the flag is cleared in every case.
        if (regionResourceView.getVisibility() == View.VISIBLE) {
            regionResourceView.hide();
        }
        regionResVisible = false;
    }


    /**
     * 更新屏幕方向
     */
    private void updateLayoutForOrientation() {
        // The fragment must be attached, because the window and decor view come from the activity.
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        View mDecorView = window.getDecorView();
        if (ScreenUtils.isPortrait()) {
            // In portrait a visible landscape side panel is hidden and its lists are passed on to
            // showCollectSelectFragment.
            if (collectSelectView != null && collectSelectView.getVisibility() == View.VISIBLE) {
                collectSelectView.setVisibility(View.GONE);
                showCollectSelectFragment(collectSelectView.getResourceList().isEmpty(), collectSelectView.getResourceList(), collectSelectView.getLocalResourceList());
            }
            // Portrait leaves full screen and posts portal true only when neither the region panel
            // nor the drawer is open.
            exitFullScreen(mDecorView);
            //竖屏时如果区域资源和抽屉资源都是收起状态的才显示地图，否则隐藏地图
            boolean portal = regionResVisible || collectResourceView.isExpanded() ? false : true;
            postWindowPortalEvent(portal);
            windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vmsphone_skin_portrait_windowgroup_bg));
        } else if (ScreenUtils.isLandscape()) {
            // Landscape clears the portrait drag hint, enters full screen and uses the landscape
            // background colour.
            showDragDeleteHint(false);
            enterFullScreen(mDecorView);
            windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vmsphone_skin_land_windowgroup_bg));
        }
    }

    /**
     * 长按开始拖动时，更新删除布局的样式
     */
    private void updateDragDeleteHint(WindowItemView itemView) {
        // The flag is cleared on every call, so it reflects only the window's latest position.
        dragDeleteUrgent = false;//初始化标记
        if (ScreenUtils.isPortrait()) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            // Example: if dp2px(44) is 132 px and the status bar is 72 px, the threshold is 204.
            // It drops back to 72 when the drawer or region panel is open. A window at top 50 and
            // height 300 has its centre at 200, below 204, so it becomes urgent.
            int criticalLvl = SizeUtils.dp2px(44);//窗口中心高于此值时进入可删除状态
            criticalLvl += BarUtils.getStatusBarHeight();
            // When the collect drawer or region panel is open, one SizeUtils.dp2px(44) step is taken off
            // again, so the threshold goes back to the BarUtils.getStatusBarHeight() offset alone.
            if (collectResourceView.isExpanded() || regionResVisible) {
                criticalLvl -= SizeUtils.dp2px(44);
            }
            String color;
            String icon;
            if (location[1] + (itemView.getHeight() / 2) < criticalLvl) {
                color = "hui_urgent";
                icon = "vmsphone_ic_delete_done_white_nor_24";
                dragDeleteUrgent = true;//进入删除状态
            } else {
                color = "hui_success";
                icon = "vmsphone_ic_delete_white_nor_24";
            }
            // Portrait sends colour and icon names through a WindowEvent; landscape passes
            // resource ids straight to the overlay.
            postDragDeleteEvent(true, color, icon);
        } else if (ScreenUtils.isLandscape()) {
            int[] loc = new int[2];
            itemView.getLocationOnScreen(loc);
            // The landscape threshold comes from a dimension resource and has no status-bar
            // offset.
            int critical = (int) getResources().getDimension(R.dimen.vmsphone_close_player_height);
            int color;
            int icon;
            if (loc[1] + (itemView.getHeight() / 2) < critical) {
                color = R.color.hui_urgent;
                icon = R.drawable.vmsphone_ic_delete_done_white_nor_24;
                dragDeleteUrgent = true;//进入删除状态
            } else {
                color = R.color.hui_success;
                icon = R.drawable.vmsphone_ic_delete_white_nor_24;
            }
            autoHideControlView.setDragDeleteStyle(color, icon);
        }
    }


    /**
     * 显示拖拽删除风格
     *
     * @param show 是否开启拖拽删除风格
     */
    public void showDragDeleteHint(boolean show) {
        // Uses the default drag colour and the plain delete icon; show decides whether the hint is
        // visible.
        postDragDeleteEvent(show, "isms_video_drag_delete_color", "vmsphone_ic_delete_white_nor_24");
    }

    /**
     * 发送拖拽删除提示事件
     *
     * @param showDrag  是否显示拖拽删除
     * @param colorName 颜色
     * @param iconName  图标名称
     */
    public void postDragDeleteEvent(boolean showDrag, String colorName, String iconName) {
        // Unlike postWindowPortalEvent, this posts even while the fragment is hidden. Its portal
        // flag is true only when the drawer and the region panel are both closed.
        WindowEvent e = new WindowEvent(4096);
        e.setPortal(!collectResourceView.isExpanded() && !regionResVisible);
        e.setVisibility(showDrag);
        e.setColorName(colorName);
        e.setImageName(iconName);
        EventBus.getDefault().post(e);
    }

    /**
     * 更新 画面选择背景窗口页面显示
     *
     * @param currentIndex 当前选中窗口页索引号
     */
    public void updateWindowPageText(int currentIndex, int windowCount) {
        // wc starts as the adapter's window count. For windowCount 2 it becomes the page count: 9
        // windows give ceil(9/4.0) = 3.
        int wc = windowGroupAdapter.getWindowCount();
        int screenCount = currentIndex + 1;
        switch (windowCount) {
            case 2:
                wc = (int) Math.ceil(wc / 4.0);
                break;
            default:
                break;
        }
        // A single page gives "1/1", which hides the label; page 2 of 3 would show "2/3".
        if (screenCount == 1 && wc == 1) {
            autoHideControlView.hideWindowPageText();
        } else {
            autoHideControlView.setWindowPageText(MessageFormat.format("{0}/{1}", screenCount, wc));
        }
    }

    /**
     * 设置全屏显示
     *
     * @param mDecorView 根布局页面
     */
    private void enterFullScreen(View mDecorView) {
        // The immersive-sticky flags are set only on KITKAT and later. FLAG_FULLSCREEN is added on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏显示
     *
     * @param mDecorView 根布局页面
     */
    private void exitFullScreen(View mDecorView) {
        // Visible system UI is restored from JELLY_BEAN on, and FLAG_FULLSCREEN is cleared on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            mDecorView.setSystemUiVisibility(uiOptions);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean dismissErrorFragment() {
        // The flag is cleared first, so a later show request passes the duplicate check even when
        // no fragment was found.
        errorNotesShown = false;
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("error_fragment_playback");
            // Only a visible fragment tagged "error_fragment_playback" is removed, with
            // slide-right animations; the method returns true just in that case.
            if (fragment != null && fragment.isVisible()) {
                FragmentUtils.removeFragment(getFragmentManager(), "error_fragment_playback",
                        R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowLicenceLimitEvent(LicenceLimitEvent event) {
        // Only event id 4102 is handled. Any loading message, such as the one shown by the refresh
        // button, is dismissed first.
        if (event.getEventId() != 4102) {
            return;
        }
        MessageUtils.dismiss();
        if (event.isShow()) {
            // Showing the limit hides the region panel and the drawer and turns the portal back on
            // before the limit view appears.
            hideRegionResView();
            collectResourceView.hide();
            postWindowPortalEvent(true);
            showLicenceLimitView();
        } else {
            hideLicenceLimitView();
        }
    }

    private void hideLicenceLimitView() {
        // Nothing is done when the view was never inflated.
        if (licenceLimitView == null) {
            return;
        }
        licenceLimitView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLicenceLimitView() {
        // On first use the stub is inflated and its refresh button is wired to show a loading
        // message and ask for a resource refresh; the view is then reused.
        if (licenceLimitView == null) {
            licenceLimitView = licenceLimitStub.inflate();
            View tvRefresh = licenceLimitView.findViewById(R.id.limit_refresh_view);
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageUtils.showLoading(getActivity(), R.string.vmsphone_search_refresh);
                    refreshResources();
                }
            });
        }
        licenceLimitView.setVisibility(View.VISIBLE);
    }

    private void refreshResources() {
        // Requests a refresh of "playback" resources from the data source; both the visible-state
        // path and the licence refresh button call it.
        resourceManager.refreshResources("playback");
    }

}
