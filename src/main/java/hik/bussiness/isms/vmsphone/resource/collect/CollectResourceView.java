/*
 * Bottom-sheet panel that lists saved folders and resources as a stack of pages in a pager that
 * cannot be swiped, with index 0 as the root and each opened folder pushed after the current page.
 * Host code must call setBehavior and setResourceType before show(). After that, the behavior's
 * callbacks drive the title-bar icons, color blending and view offsets, and a ContentObserver on a
 * navigation setting recomputes the peek height while the sheet is visible. User actions go to the
 * presenter, and its results come back through the CollectView methods, which drop data meant for
 * pages other than the current one. Selecting items switches to an edit title bar and a bottom
 * action bar whose play, move and delete actions use the copied selection in localResources, and
 * playback or folder picking is posted on EventBus.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.SearchKeywordStoreFactory;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.RefreshCollectEvent;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.common.isms.basic.utils.DisplayUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.common.isms.basic.widget.NoScrollViewPager;
import hik.common.isms.basic.widget.bottomsheet.ViewPagerBottomSheetBehavior;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.hui.dialog.ConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏界面
 *
 */
public class CollectResourceView extends RelativeLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener, CollectResourceListView.ResourceActionListener, CollectContract.CollectView {
    /**
     * Sheet state constants compared against bottomSheetBehavior.getState() and the callback's
     * newState; only these three states are checked anywhere in this class.
     */
    private static final int STATE_EXPANDED = 3;
    private static final int STATE_COLLAPSED = 4;
    private static final int STATE_HIDDEN = 5;

    /**
     * Set only through setBehavior; show() and most handlers dereference it without a null check,
     * so setBehavior must come first.
     */
    private ViewPagerBottomSheetBehavior<CollectResourceView> bottomSheetBehavior;
    private NoScrollViewPager viewPager;
    private CollectPagerAdapter pagerAdapter;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; isActive() reports it to the
     * presenter.
     */
    private boolean attached;
    private CollectContract.CollectPresenter presenter;
    /**
     * Page whose folder is shown; replaced in onPageSelected and onItemAction and set to null by
     * clearViews on detach.
     */
    private CollectResourceListView currentListView;
    /**
     * Page stack: index 0 is the root folder and each later entry is a subfolder opened from the
     * page before it.
     */
    private List<CollectResourceListView> listViews;
    private View deleteView;
    /**
     * Last state reported by the behavior callback, starting as hidden, so handleBackPressed
     * returns false until the sheet has changed state at least once.
     */
    private int sheetState = STATE_HIDDEN;
    private IsmsCommonTitleBar titleBar;
    private IsmsCommonTitleBar editTitleBar;
    /**
     * Copy of the current selection, filled in onSelectionChanged and emptied by exitSelectMode
     * and deleteSelected.
     */
    private List<LocalResource> localResources = new ArrayList<>();

    private OnHideListener hideListener;
    private Context context;
    private View gotoPlayView;

    /**
     * Callback run only from handleBackPressed when it hides the sheet; hide() does not call it.
     */
    public interface OnHideListener {
        /**
         * 收藏界面隐藏通知回调
         *
         */
        void onHide();
    }
    //动态监听手机虚拟键是否显示
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Recomputes the peek height with the larger value (no 44dp subtracted), then
            // re-applies the collapsed state if the sheet is already collapsed, so the sheet picks
            // up the new height.
            setPeekHeight(false);
            if (bottomSheetBehavior.getState() == STATE_COLLAPSED) {
                bottomSheetBehavior.setState(STATE_COLLAPSED);
            }
        }
    };

    public CollectResourceView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CollectResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CollectResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Shared by all three constructors, so every way of building the view inflates the same layout
     * and wiring.
     */
    private void initView() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        inflate(context, R.layout.vmsphone_dialog_collect_resource, this);
        initTitleBars();
        deleteView = findViewById(R.id.collect_delete_view);
        gotoPlayView = findViewById(R.id.goto_play_view);
        gotoPlayView.setOnClickListener(this);
        findViewById(R.id.moveto_region_view).setOnClickListener(this);
        findViewById(R.id.delete_view).setOnClickListener(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.resource_pager);
        // Paging is disabled, so pages change only through setCurrentItem calls in this class.
        viewPager.setPagerEnabled(false);
        // The presenter object built here is not stored directly; the presenter field is filled
        // only through setPresenter.
        new CollectPresenterImpl(this);
    }

    private void initTitleBars() {
        titleBar = findViewById(R.id.toolbar_layout);
        editTitleBar = findViewById(R.id.edit_toolbar_layout);
        editTitleBar.setLeftTextStr(getResources().getString(R.string.vmsphone_collect_select_all));
        // The normal bar's left view acts like the back key, using the same priority order as
        // handleBackPressed.
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        // The first listener handles the add-folder view and the second handles the refresh view
        // on the right side.
        titleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRegionDialog();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCurrentList();
            }
        });

        // On the edit bar, the left text is the "select all" string, and its click is handed to
        // the current page.
        editTitleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentListView.syncSelectedResources();
            }
        });
        editTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });
    }

    /**
     * Builds a fresh page stack holding only the root page, so calling setResourceType again
     * discards any opened subfolder pages.
     */
    private void initListPages(String requestType) {
        listViews = new ArrayList<>();
        CollectResourceListView rootPage = new CollectResourceListView(getContext(), requestType).setActionListener(this);
        // 根目录
        rootPage.setParentIndexCode("root_collect_parent");
        rootPage.setParentName(getResources().getString(R.string.vmsphone_resource_title_collected));
        listViews.add(rootPage);
        pagerAdapter = new CollectPagerAdapter(listViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so moving back to a parent
        // folder does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        currentListView = rootPage;
    }

    /**
     * 设置Behavior
     *
     * @param behavior Behavior
     */
    public void setBehavior(ViewPagerBottomSheetBehavior<CollectResourceView> behavior) {
        this.bottomSheetBehavior = behavior;
        // Starts hidden; show() later makes it non-hideable and collapsed, and hide() or
        // handleBackPressed make it hideable again before hiding it.
        bottomSheetBehavior.setSkipCollapsed(false);
        bottomSheetBehavior.setState(STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Stored before anything else so that handleBackPressed and playResources see the
                // newest state.
                sheetState = newState;
                // The right button shows only on the root page outside select mode; the second
                // flag of setRightTextViewVisible is true only when expanded.
                boolean showButton = canShowRightButton(viewPager.getCurrentItem());
                if (newState == STATE_EXPANDED) {
                    titleBar.setLeftTextImg(R.drawable.isms_ic_arrow_lg_left_w_white_24);
                    titleBar.setRightViewContents(R.drawable.isms_ic_add_white_24);
                    titleBar.setRightTextViewVisible(showButton, !currentListView.isSelectMode());
                    // The current page's spinner is disallowed when expanded and allowed in every
                    // other state, the same rule that updateSpinner applies.
                    currentListView.setIsAllowShowSpinner(false);
                } else {
                    titleBar.setLeftTextImg(R.drawable.isms_ic_arrow_lg_left_w_black_24);
                    titleBar.setRightViewContents(R.drawable.isms_ic_add_black_24);
                    titleBar.setRightTextViewVisible(showButton, false);
                    currentListView.setIsAllowShowSpinner(true);
                    if (newState == STATE_HIDDEN) {
                        // The observer is removed when hidden; show() or a reattach while not
                        // hidden registers it again.
                        getContext().getContentResolver().unregisterContentObserver(contentObserver);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                GLog.d("CollectResourceView", "slideOffset is : " + slideOffset);
                // In landscape the sheet is drag-locked at full height, so no colors or offsets
                // are changed here.
                if (ScreenUtils.isLandscape()) {
                    return;
                }
                // At slideOffset 1 (expanded) this is 0. At slideOffset 0 (collapsed) it is -0.5 *
                // ScreenUtils.getScreenWidth() * 0.667, the same value that onConfigurationChanged and onPageSelected set
                // for the collapsed state.
                currentListView.setEmptyViewTranslationY(0.5f * (slideOffset - 1) * ScreenUtils.getScreenWidth() * 0.667f);
                // A negative offset means the sheet is between collapsed and hidden, where the
                // bars keep the fixed half-state colors instead of a blend.
                if (slideOffset < 0) {
                    editTitleBar.setTitleTextColor(context.getResources().getColor(R.color.hui_neutral_90));
                    editTitleBar.setRightViewTextColor(context.getResources().getColor(R.color.hui_neutral_90));
                    editTitleBar.setLeftTextColor(context.getResources().getColor(R.color.hui_neutral_90));
                    editTitleBar.setBackgroundColor(context.getResources().getColor(R.color.vmsphone_collect_half_title_bg));
                    titleBar.setBackgroundColor(context.getResources().getColor(R.color.vmsphone_collect_half_title_bg));
                    return;
                }
                // Blends from the half-state color toward the skin title-bar color as the sheet
                // rises; at offset 0.5 each channel sits halfway between the two colors.
                int bgColor = blendColor(slideOffset,
                        context.getResources().getColor(R.color.vmsphone_collect_half_title_bg),
                        context.getResources().getColor(R.color.isms_skin_titlebar_bg));
                int textColor = blendColor(slideOffset, context.getResources().getColor(R.color.hui_neutral_90),
                        context.getResources().getColor(R.color.isms_skin_titlebar_text));
                editTitleBar.setTitleTextColor(textColor);
                editTitleBar.setRightViewTextColor(textColor);
                editTitleBar.setLeftTextColor(textColor);
                editTitleBar.setBackgroundColor(bgColor);
                titleBar.setTitleTextColor(textColor);
                titleBar.setBackgroundColor(bgColor);
                if (deleteView.getVisibility() == View.VISIBLE) {
                    // This goes from 0 at expanded to -ScreenUtils.getScreenWidth() * 0.667 at collapsed, the same offset
                    // that showEditTitleBar applies when collapsed in portrait.
                    deleteView.setTranslationY((slideOffset - 1) * ScreenUtils.getScreenWidth() * 0.667f);
                }
            }
        });

    }

    /**
     * 按比例混合两种颜色
     *
     * @param ratio     比例，越大越接近后者
     * @param fromColor 前者
     * @param toColor   后者
     * @return 混合后的颜色
     */
    private int blendColor(float ratio, int fromColor, int toColor) {
        int fromColorRed = Color.red(fromColor);
        int fromColorBlue = Color.blue(fromColor);
        int fromColorGreen = Color.green(fromColor);
        int fromColorAlpha = Color.alpha(fromColor);

        int toColorRed = Color.red(toColor);
        int toColorBlue = Color.blue(toColor);
        int toColorGreen = Color.green(toColor);
        int toColorAlpha = Color.alpha(toColor);

        // Each channel is cut to int, not rounded; the only caller passes a slideOffset that is 0
        // or more.
        return Color.argb((int) (fromColorAlpha + (toColorAlpha - fromColorAlpha) * ratio),
                (int) (fromColorRed + (toColorRed - fromColorRed) * ratio),
                (int) (fromColorGreen + (toColorGreen - fromColorGreen) * ratio),
                (int) (fromColorBlue + (toColorBlue - fromColorBlue) * ratio));
    }


    /**
     * The presenter must already be set; the type is handed to the presenter before the pages are
     * built, and the pages are given the same type.
     */
    public void setResourceType(String requestType) {
        presenter.setResourceType(requestType);
        initListPages(requestType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        attached = true;
        // Restores the context that clearViews set to null on the last detach, because onSlide
        // reads colors through this field.
        context = getContext();
        // Listening for navigation changes resumes only when the sheet is visible, matching the
        // unregister that happens when it becomes hidden.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != STATE_HIDDEN) {
            registerNavObserver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        attached = false;
        // Called together with EventBus unregister so that neither event source can reach the view
        // after clearViews has set currentListView to null.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        clearViews();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Before setBehavior or layout there is nothing to resize, so configuration changes are
        // ignored.
        if (layoutParams == null || bottomSheetBehavior == null) {
            return;
        }
        //更改布局大小
        if (ScreenUtils.isPortrait()) {
            //竖屏
            bottomSheetBehavior.setDragLocked(false);
            // A visible sheet is forced back to collapsed so it settles at the portrait peek
            // height computed below.
            if (bottomSheetBehavior.getState() != STATE_HIDDEN) {
                bottomSheetBehavior.setState(STATE_COLLAPSED);
            }
            boolean isHidden = bottomSheetBehavior.getState() == STATE_HIDDEN;
            // A hidden sheet gets the smaller peek height (44dp less), the same value that show()
            // sets before collapsing.
            setPeekHeight(isHidden);
            if (deleteView.getVisibility() == View.VISIBLE) {
                deleteView.setTranslationY(-ScreenUtils.getScreenWidth() * 0.667f);
            }
            // Example: with a screen width of 1080, the empty view moves up by 1080 * 0.5 * 0.667
            // = 360.18 pixels, half of the delete-bar offset.
            currentListView.setEmptyViewTranslationY(ScreenUtils.getScreenWidth() * -0.5f * 0.667f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (ScreenUtils.isLandscape()) {
            //横屏
            if (bottomSheetBehavior.getState() != STATE_HIDDEN) {
                // In landscape the peek height is ScreenUtils.getScreenHeight() and dragging is locked, so the collapsed
                // sheet fills the height and cannot be slid.
                bottomSheetBehavior.setPeekHeight(ScreenUtils.getScreenHeight());
                bottomSheetBehavior.setDragLocked(true);
                bottomSheetBehavior.setState(STATE_COLLAPSED);
            }
            if (deleteView.getVisibility() == View.VISIBLE) {
                deleteView.setTranslationY(0);
            }
            // If the peek height equals ScreenUtils.getScreenHeight(), this offset is 0.
            currentListView.setEmptyViewTranslationY(-bottomSheetBehavior.getPeekHeight() + ScreenUtils.getScreenHeight());
            // In landscape the panel takes half of the screen width instead of all of it.
            layoutParams.width = DisplayUtils.getScreenWidth(getContext()) / 2;
        }
    }

    /**
     * 显示收藏界面
     */
    public void show() {
        // Collapses at the smaller peek height first, then raises it to the full value; the
        // behavior is made non-hideable in between so it stays visible.
        setPeekHeight(true);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(STATE_COLLAPSED);
        setPeekHeight(false);

        // The first load of the root folder waits 200 ms; the null check skips it if the view was
        // detached and cleared by then.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentListView == null) {
                    return;
                }
                currentListView.setRefreshing(true);
                currentListView.setPage(0);
                presenter.loadResources(0, "root_collect_parent", true);
            }
        }, 200);
        // The observer is registered on every show, so navigation changes update the peek height
        // while the sheet is visible.
        registerNavObserver();
    }

    /**
     * Peek height is the screen height minus the navigation bar, a band of 0.667 times the screen
     * width, and the status bar. Example: 2340 - 126 - 720.36 - 72 = 1421.64, cut to 1421. When
     * the flag is true, 44dp is taken off as well, giving 1289 at density 3.
     */
    private void setPeekHeight(boolean isNavigationShow) {
        // 状态栏和底部按钮的差值
        int peekHeight = (int) (ScreenUtils.getScreenHeight() - DisplayUtils.getNavigationBarHeight(getContext(), true)
                - ScreenUtils.getScreenWidth() * 0.667f - BarUtils.getStatusBarHeight());

        if (isNavigationShow) {
            // 减去显示导航按钮的高度
            peekHeight -= SizeUtils.dp2px(44f);
        }
        GLog.i("CollectResourceView", "peekHeight is : " + peekHeight);
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the bottom action bar; the title-bar views have their own
        // listeners in initTitleBars.
        int id = v.getId();
        if (id == R.id.delete_view) {
            deleteSelected();
        } else if (id == R.id.moveto_region_view) {
            openCollectPicker();
        } else if (id == R.id.goto_play_view) {
            playResources();
        }
    }

    /**
     * 展示添加新建收藏目录对话框
     */
    private void showAddRegionDialog() {
        // At most 100 folders are allowed, based on the presenter's count; at the limit a toast is
        // shown and no dialog opens.
        if (presenter.getRegionCount() >= 100) {
            ToastUtils.showLong(R.string.vmsphone_collect_region_have_enough);
            return;
        }

        final InputNameDialog dialog = new InputNameDialog(ISMSUtils.getActivity(this));
        dialog.show();
        dialog.setInputNameListener(new InputNameDialog.InputNameListener() {
            @Override
            public void onInputName(String regionName) {
                String collect = getResources().getString(R.string.vmsphone_resource_title_collected);
                // A name is rejected if the presenter already holds it or if it matches the root
                // title; the dialog stays open so the user can edit the name.
                if (presenter.containsResource(regionName) // 本地名称已存在，返回
                    || TextUtils.equals(collect, regionName) // “我的收藏”字样
                ) {
                    ToastUtils.showLong(R.string.vmsphone_collect_already_have_one);
                    return;
                }
                LocalResource localResource = new LocalResource();
                localResource.setName(regionName);
                // The new folder is added to the visible list before the presenter stores it, so
                // it shows up without a reload.
                currentListView.addResource(localResource);
                presenter.createLocalResource(localResource);
                dialog.dismiss();
            }
        });
    }

    // 刷新所在页
    private void refreshCurrentList() {
        // 重置页数
        currentListView.setRefreshing(true);
        // Resets paging to 0 and loads with refresh set to true, so the reply replaces the list
        // rather than appending to it.
        currentListView.setPage(0);
        presenter.loadResources(0, currentListView.getParentIndexCode(), true);
    }

    private void playResources() {
        // With no selection this does nothing, so no empty play event is ever posted.
        if (localResources == null || localResources.isEmpty()) {
            return;
        }
        List<ResourceBean> resources = new ArrayList<>();
        for (LocalResource localResource : localResources) {
            // Each selected item is converted in selection order into the bean type carried by the
            // play event.
            resources.add(SearchKeywordStoreFactory.toResourceBean(localResource));
        }
        VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
        videoPlayEvent.setResourceType(presenter.getResourceType());
        // A multi-resource play event; the single-item menu play in onMenuAction uses 8193 with
        // setResource instead.
        videoPlayEvent.setEventId(8194);
        videoPlayEvent.setResources(resources);
        EventBus.getDefault().post(videoPlayEvent);
        // An expanded sheet is collapsed after posting; a collapsed sheet is left as it is.
        if (sheetState == STATE_EXPANDED) {
            bottomSheetBehavior.setState(STATE_COLLAPSED);
        }
        exitSelectMode();
    }

    /**
     * 展开收藏目录选择，针对选中的资源
     */
    private void openCollectPicker() {
        // Posts the current selection with the collect-local flag set and leaves select mode
        // unchanged.
        ShowCollectEvent event = new ShowCollectEvent();
        event.setEventId(4099);
        event.setResourceType(presenter.getResourceType());
        event.setCollectLocal(true);
        event.setLocalResourceList(localResources);
        EventBus.getDefault().post(event);
    }

    /**
     * Each selected item is deleted through the presenter and then removed from the page in one
     * batch; the selection copy is emptied, but the page is not told to leave select mode here.
     */
    private void deleteSelected() {
        if (localResources.isEmpty()) {
            return;
        }
        for (LocalResource resource : localResources) {
            presenter.deleteLocalResource(resource);
        }
        currentListView.removeResources(localResources);
        localResources.clear();
    }

    /**
     * 退出选择模式
     */
    private void exitSelectMode() {
        // Clears the page's selection first so that showNormalTitleBar sees select mode off when
        // it works out the right-button visibility.
        currentListView.clearSelection();
        showNormalTitleBar();
        localResources.clear();
        updateSpinner();
    }

    /**
     * 处理物理返回键回退事件
     *
     * @return true：消费掉事件，false：未消费
     */
    public boolean handleBackPressed() {
        // Priority order: leave select mode, then jump straight to the root page (not one level
        // up), then hide a visible sheet. Only when the sheet is already hidden is the back key
        // left unconsumed.
        if (currentListView.isSelectMode()) {
            exitSelectMode();
            return true;
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
            return true;
        } else if (sheetState == STATE_COLLAPSED || sheetState == STATE_EXPANDED) {
            // show() left the behavior non-hideable, so hideable must be turned on before the
            // hidden state will be accepted.
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(STATE_HIDDEN);
            if (hideListener != null) {
                hideListener.onHide();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏收藏对话框
     */
    public void hide() {
        // Returns without doing anything if there is no behavior or the sheet is already hidden;
        // unlike handleBackPressed, it does not notify hideListener.
        if (bottomSheetBehavior == null || bottomSheetBehavior.getState() == STATE_HIDDEN) {
            return;
        }
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(STATE_HIDDEN);
        if (currentListView.isSelectMode()) {
            exitSelectMode();
        }
        if (viewPager.getCurrentItem() != 0) {
            // Jumps to the root without animation; the deeper pages stay in listViews until the
            // next folder is opened.
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 判断面板是否处于显示状态
     *
     * @return 未隐藏返回true，否则返回false
     */
    public boolean isExpanded() {
        // Returns true for the collapsed state as well as expanded, meaning any state other than
        // hidden.
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() != STATE_HIDDEN;
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    @Override
    public void showRootResources(List<LocalResource> localResourceList, boolean isRefresh) {
        // Root results always go to page 0, even when another page is current.
        listViews.get(0).showResources(localResourceList, isRefresh);
    }

    @Override
    public void showResources(List<LocalResource> localResourceList, String parentIndexCode, boolean isRefresh) {
        // Results for a folder other than the current page are dropped, so a late reply for a page
        // the user has left never fills the wrong list.
        if (!TextUtils.equals(parentIndexCode, currentListView.getParentIndexCode())) {
            return;
        }
        currentListView.showResources(localResourceList, isRefresh);
    }

    @Override
    public void showResources(String parentIndexCode, boolean isRefresh) {
        if (!TextUtils.equals(parentIndexCode, currentListView.getParentIndexCode())) {
            return;
        }
        // The same page check applies here, where an empty result shows the page's empty view
        // instead of a list.
        currentListView.showEmptyView(isRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshCollectEvent event) {
        // Refresh events are ignored while the sheet is hidden; show() reloads the root anyway
        // when the sheet opens.
        if (bottomSheetBehavior == null || bottomSheetBehavior.getState() == STATE_HIDDEN) {
            return;
        }
        if (event.getEventId() == 4101 && presenter != null) {
            exitSelectMode();
            // Reloads the current page; if the event targets the root and another page is current,
            // the root is reloaded separately, because on the root page the reload above already
            // covers it.
            refreshCurrentList();
            // 刷新根目录
            if (event.isRoot() && viewPager.getCurrentItem() != 0) {
                CollectResourceListView rootListView = listViews.get(0);
                rootListView.setRefreshing(true);
                rootListView.setPage(0);
                presenter.loadResources(0, "root_collect_parent", true);
            }
        }
    }

    @Override
    public void setPresenter(CollectContract.CollectPresenter presenter) {
        this.presenter = presenter;
    }

    private void clearViews() {
        // The page list is emptied and the context is set to null on detach; onAttachedToWindow
        // restores the context, but the pages come back only through setResourceType.
        listViews.clear();
        context = null;
        currentListView = null;
    }

    /**
     * Removes every page after startIndex, from the last one backwards. Example: with 4 pages and
     * startIndex 1, indices 3 and 2 are removed, leaving the root and page 1. Nothing is removed
     * when no page follows startIndex or when startIndex is negative.
     */
    private void removeListPagesFrom(int startIndex) {
        if (listViews.size() <= startIndex + 1 || startIndex <= -1) {
            return;
        }
        for (int i = listViews.size() - 1; i > startIndex; i--) {
            listViews.remove(i);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final LocalResource localResource) {
        final ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                .setMessage(getResources().getString(R.string.vmsphone_collect_delete_region_tips))
                .setButtonTexts(getContext().getString(R.string.vmsphone_cancel), getContext().getString(R.string.vmsphone_confirm))
                .setCancelable(true)
                .build();
        dialog.show();
        // The first listener is for cancel and the second for confirm; both restore the landscape
        // immersive UI before dismissing the dialog.
        dialog.setButtonClickListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSystemUi();
                dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes through the presenter, then removes the item from the current page
                // without reloading.
                presenter.deleteLocalResource(localResource);
                currentListView.deleteResource(localResource);
                showSystemUi();
                dialog.dismiss();
            }
        });
    }

    // 横屏时恢复全屏沉浸模式
    private void showSystemUi() {
        // Only in landscape is fullscreen immersive mode set again; in portrait this does nothing.
        if (!ScreenUtils.isLandscape()) {
            return;
        }
        Window window = ISMSUtils.getActivity(this).getWindow();
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY exists from API 19, so older devices get only FLAG_FULLSCREEN on the
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showRenameDialog(final LocalResource localResource) {
        final InputNameDialog dialog = new InputNameDialog(ISMSUtils.getActivity(this));
        dialog.setInputText(localResource.getName());
        dialog.setTitleText(getResources().getString(R.string.vmsphone_collect_rename_region));
        dialog.show();
        dialog.setInputNameListener(new InputNameDialog.InputNameListener() {
            @Override
            public void onInputName(String newName) {
                // An unchanged name closes the dialog with no update; a name the presenter already
                // holds shows a toast and keeps the dialog open.
                if (TextUtils.equals(newName, localResource.getName())) {
                    dialog.dismiss();
                    return;
                }
                if (presenter.containsResource(newName)) {
                    ToastUtils.showLong(R.string.vmsphone_collect_already_have_one);
                    return;
                }
                // Renames the item in the page first, then passes it to the presenter under its
                // own parent code.
                currentListView.renameResource(newName, localResource);
                presenter.addLocalResource(localResource.getParentIndexCode(), localResource);
                dialog.dismiss();
            }
        });
    }

    // 显示正常标题栏
    private void showNormalTitleBar() {
        // Already in normal mode means the title bar is visible, so repeated calls return early
        // and change nothing.
        if (titleBar.getVisibility() == View.VISIBLE) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        editTitleBar.setVisibility(View.GONE);
        boolean showButton = canShowRightButton(viewPager.getCurrentItem());
        if (bottomSheetBehavior.getState() == STATE_EXPANDED) {
            // As in the state callback, the second visibility flag is true only when the sheet is
            // expanded.
            titleBar.setRightTextViewVisible(showButton, true);
        } else {
            titleBar.setRightTextViewVisible(showButton, false);
        }
        updateTitles();
        // 列表重置底部paddingBot为0
        viewPager.setPadding(0, 0, 0, 0);
        deleteView.setVisibility(View.GONE);
    }

    private void updateTitles() {
        // Both bars take the current page's folder name, so whichever bar is showing has the same
        // title.
        String title = currentListView.getParentName();
        titleBar.setTitleTextStr(title);
        editTitleBar.setTitleTextStr(title);
    }

    private boolean canShowRightButton(int currentPageIndex) {
        // Only the root page can show the right-side button, and only outside select mode; on a
        // later page it is always hidden.
        if (currentPageIndex > 0) {
            return false;
        }
        return !currentListView.isSelectMode();
    }

    // 显示编辑标题栏
    private void showEditTitleBar() {
        if (editTitleBar.getVisibility() == View.VISIBLE) {
            return;
        }
        titleBar.setVisibility(View.GONE);
        editTitleBar.setVisibility(View.VISIBLE);
        // The title starts at a count of 0; onSelectionChanged replaces it with the real count
        // right after.
        String format = MessageFormat.format(getContext().getString(R.string.vmsphone_selected_resources), 0);
        editTitleBar.setTitleTextStr(format);
        // 列表预留出空间
        viewPager.setPadding(0, 0, 0, SizeUtils.dp2px(56f));
        deleteView.setVisibility(View.VISIBLE);
        // The play action appears only when the resource type is "preview".
        gotoPlayView.setVisibility(TextUtils.equals(presenter.getResourceType(), "preview") ? View.VISIBLE : View.GONE);
        if (bottomSheetBehavior.getState() == STATE_COLLAPSED && ScreenUtils.isPortrait()) {
            // This uses the same offset as onSlide at offset 0 and onConfigurationChanged in
            // portrait, so the bar sits at the same place whichever path places it.
            deleteView.setTranslationY(-ScreenUtils.getScreenWidth() * 0.667f);
        } else {
            deleteView.setTranslationY(0);
        }
    }

    /**
     * The spinner is disallowed only when expanded, which keeps it consistent with the behavior
     * callback after a title-bar switch or page change.
     */
    private void updateSpinner() {
        if (bottomSheetBehavior.getState() == STATE_EXPANDED) {
            currentListView.setIsAllowShowSpinner(false);
        } else {
            currentListView.setIsAllowShowSpinner(true);
        }
    }

    private void registerNavObserver() {
        // From API 26 the setting is looked up in Settings.Global, and in Settings.System before
        // that; descendant URIs are watched too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("navigationbar_is_min"), true, contentObserver);
        } else {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("navigationbar_is_min"), true, contentObserver);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Every time the page changes, the current page and the title, spinner and right-button
        // state that depend on it are updated.
        currentListView = listViews.get(position);
        updateSpinner();
        updateTitles();
        titleBar.setRightTextViewVisible(canShowRightButton(position));
        // The empty view gets the same offset for the current state that onSlide and
        // onConfigurationChanged use; in other states its offset is left as it is.
        if (bottomSheetBehavior.getState() == STATE_COLLAPSED) {
            if (ScreenUtils.isPortrait()) {
                currentListView.setEmptyViewTranslationY(ScreenUtils.getScreenWidth() * -0.5f * 0.667f);
            } else if (ScreenUtils.isLandscape()) {
                // In landscape the peek height equals the screen height, so this offset is 0.
                currentListView.setEmptyViewTranslationY(-bottomSheetBehavior.getPeekHeight() + ScreenUtils.getScreenHeight());
            }
        } else if (bottomSheetBehavior.getState() == STATE_EXPANDED) {
            currentListView.setEmptyViewTranslationY(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        refreshCurrentList();
    }

    @Override
    public void onItemAction(LocalResource localResource, int action) {
        // Opening a folder drops every page after the current one, pushes a new page, moves to it
        // and loads from page 0. Example: on the root with pages [root, A, B], opening C leaves
        // [root, C].
        if (action == 1) { // 点击
            removeListPagesFrom(viewPager.getCurrentItem());
            currentListView = new CollectResourceListView(getContext(), presenter.getResourceType()).setActionListener(this);
            currentListView.setParentIndexCode(localResource.getRegionIndexCode());
            currentListView.setParentName(localResource.getName());
            listViews.add(currentListView);
            pagerAdapter.notifyDataSetChanged();
            // 跳到该页
            viewPager.setCurrentItem(listViews.size() - 1);
            currentListView.setRefreshing(true);
            presenter.loadResources(0, localResource.getRegionIndexCode(), true);
        } else if (action == 3) { // 删除
            showDeleteDialog(localResource);
        } else if (action == 2) { // 重命名
            showRenameDialog(localResource);
        }
    }

    @Override
    public void onMenuAction(LocalResource localResource, int action) {
        // Plays a single resource; the event carries setResource rather than a list.
        if (action == 1) { // 播放
            VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
            videoPlayEvent.setResourceType(presenter.getResourceType());
            videoPlayEvent.setEventId(8193);
            videoPlayEvent.setResource(SearchKeywordStoreFactory.toResourceBean(localResource));
            EventBus.getDefault().post(videoPlayEvent);
            if (sheetState == STATE_EXPANDED) {
                bottomSheetBehavior.setState(STATE_COLLAPSED);
            }
        } else if (action == 3) { // 取消收藏
            // Action 3 in the menu takes the camera out of its folder.
            presenter.moveResource(localResource.getIndexCode(), localResource.getParentIndexCode());
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelectMode, List<LocalResource> selectedResources) {
        // Entering or leaving select mode swaps the title bars first, then updates the spinner
        // against the current sheet state.
        if (!isSelectMode) {
            showNormalTitleBar();
            updateSpinner();
        } else {
            showEditTitleBar();
            updateSpinner();
            String format = MessageFormat.format(getContext().getString(R.string.vmsphone_selected_resources), selectedResources.size());
            editTitleBar.setTitleTextStr(format);

            // The selection is copied rather than kept as a reference, so the bottom actions work
            // on a snapshot taken when the selection last changed.
            localResources.clear();
            localResources.addAll(selectedResources);
        }
    }

    /**
     * 设置隐藏监听
     *
     * @param hideListener 隐藏监听
     */
    public void setOnHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }
}
