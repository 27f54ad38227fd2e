/*
 * Shows a swipe-refreshable, paginated list of regions followed by the resources under them, while
 * the host does all the fetching through a Callback. Pull-to-refresh, the adapter's load-more
 * footer and a tap on the error text each become a Callback request. The host answers through
 * setRegionData, addRegionPage, addResourcePage, setResourceIsNull or showLoadError. The
 * reachedEnd flag links the two phases: resource pages are dropped until a region page shows that
 * every region is loaded. The host also keeps its page indexes and parent region here between
 * requests.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.ISMSEmptyView;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

public class RegionResListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener,
    RecyclerArrayAdapter.OnMoreListener {

  /**
   * Implemented by the host, which gets row taps and refresh or load-more requests and answers
   * them with the page methods of this view.
   */
  interface Callback {

    void onItemSelected(Object item);

    void onRefreshRequested();

    void onLoadMoreRequested();
  }

  /**
   * Copies of what the page methods appended to the adapter, compared with server totals;
   * setRegionData fills only the adapter, not this list.
   */
  private List<RegionBean> regions = new ArrayList<>();
  private List<ResourceBean> resources = new ArrayList<>();

  private ScrollLayoutRecyclerView recyclerView;
  private Callback listener;

  private RegionResAdapter adapter;
  private ISMSEmptyView emptyView;
  private ProgressBar progressBar;

  private int pageIndexOfRegion = 1;
  private int pageIndexOfResource = 1;

  private RegionBean parentRegion;

  /**
   * Set once all regions are loaded or resources are reported empty; addResourcePage ignores data
   * until it is true, and isActive exposes it.
   */
  private boolean reachedEnd = false;
  //级联已安装
  private boolean cascadeEnabled = false;
  //播放模式：预览、回放
  private String playMode = "preview";


  /**
   * Only this constructor sets the play mode and cascade flag before initView, so the adapter is
   * built with them; the XML constructors keep "preview" and false.
   */
  public RegionResListView(Context context, String playMode, boolean cascadeEnabled) {
    super(context);
    this.cascadeEnabled = cascadeEnabled;
    this.playMode = playMode;

    initView();
  }

  public RegionResListView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView();
  }

  public RegionResListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.vmsphone_layout_video_resource, this);
    setBackground(null);

    progressBar = findViewById(R.id.recycler_progress);
    emptyView = findViewById(R.id.recycler_empty_view);
    // Tapping the error text hides it, brings back the spinner and asks the host for fresh data as
    // a pull-to-refresh would.
    emptyView.setErrorTextClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        emptyView.setVisibility(GONE);
        showLoading();
        onRefresh();
      }
    });

    recyclerView = findViewById(R.id.resource_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(ISMSUtils.getActivity(this)));
    adapter = new RegionResAdapter(ISMSUtils.getActivity(this), playMode, cascadeEnabled);

    recyclerView.setRefreshListener(this);
    adapter.setMore(R.layout.isms_item_load_more, this);
    adapter.setItemClickListener(new RegionResAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // A negative position means no row was resolved, so no item is looked up.
        if (position < 0) {
          return;
        }
        Object item = adapter.getItem(position);
        if (listener != null) {
          listener.onItemSelected(item);
        }
      }
    });
    recyclerView.setRefreshingColorResources(R.color.hui_brand);
    recyclerView.setAdapterWithProgress(adapter);

    int dividerWeight = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
    // A 0.5dp divider indented by 48dp; drawing it under the last row too gives the list a closing
    // line.
    DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.hui_neutral_12),
        dividerWeight, SizeUtils.dp2px(48.0F), 0);
    itemDecoration.setDrawLastItem(true);
    recyclerView.addItemDecoration(itemDecoration);

    // The spinner stays up from creation until a non-empty page or an empty or error state hides
    // it.
    progressBar.setVisibility(VISIBLE);
  }

  @Override
  public void onRefresh() {
    if (listener != null) {
      listener.onRefreshRequested();
    }
  }

  @Override
  public void onMoreShow() {
    if (listener != null) {
      listener.onLoadMoreRequested();
    }
  }

  @Override
  public void onMoreClick() {
    //no-op
  }

  public void updatePlayMode(String playMode, boolean cascadeEnabled) {
    this.cascadeEnabled = cascadeEnabled;
    this.playMode = playMode;
    recyclerView.bindScrollLayout();
    if (adapter != null) {
      adapter.setPlayMode(this.playMode, this.cascadeEnabled);
    }
  }

  /**
   * Replaces the adapter contents without touching the tracked lists; an empty list leaves the
   * loading indicators running.
   */
  public void setRegionData(List<RegionBean> regions) {
    reachedEnd = false;
    adapter.clear();
    adapter.addAll(regions);
    if (!regions.isEmpty()) {
      stopLoading();
    }
  }

  /**
   * A refreshing page clears both tracked lists and the adapter so the counts restart. Example:
   * total 25, pages of 20 and then 5 make regions.size() 25, so reachedEnd turns true and the next
   * resource page is accepted.
   */
  public void addRegionPage(List<RegionBean> regions, int total, boolean refreshing) {
    reachedEnd = false;
    if (refreshing) {
      resources.clear();
      this.regions.clear();
      adapter.clear();
    }
    this.regions.addAll(regions);
    adapter.addAll(regions);
    if (!this.regions.isEmpty()) {
      hideProgress();
      emptyView.setVisibility(GONE);
    }
    if (total <= this.regions.size()) {
      GLog.w("RegionResListView", "WEB SERVER already don`t have data of organization!");
      reachedEnd = true;
    }
    if (total == 0) {
      // no regions at all: request the next load right away
      onMoreShow();
    }
  }

  public void addResourcePage(List<ResourceBean> resources, int total, boolean refreshing) {
    // region还没有最后一页，就不允许加载资源(必须在所有region加载完后才能加载底下的资源）
    if (!reachedEnd) {
      return;
    }

    // The total is checked against the count before this page is added: with total 30 and 20 held,
    // a page of 10 is appended; with 30 already held, the page is dropped and the footer stops.
    if (total > this.resources.size()) {
      this.resources.addAll(resources);
      adapter.addAll(resources);
    } else {
      stopLoadMore();
    }
    if (refreshing) {
      stopRefreshing();
    }

    if (!this.resources.isEmpty()) {
      hideProgress();
      emptyView.setVisibility(GONE);
    }
  }

  /**
   * Marks the list finished; with no rows the empty state replaces the list, otherwise only the
   * load-more footer stops.
   */
  public void setResourceIsNull(boolean refreshing) {
    reachedEnd = true;
    if (refreshing) {
      stopRefreshing();
    }

    if (adapter.getAllData().isEmpty()) {
      showEmpty();
    } else {
      stopLoadMore();
    }
  }

  public void showLoadError(boolean refreshing, int errorCode) {
    // 467459 is the licence limit error, announced through LicenceLimitEvent instead
    if (errorCode != 467459) {
      ToastUtils.showShort(R.string.vmsphone_load_data_failed);
    }
    // A failed refresh always swaps the list for the error view. A failed load-more keeps the rows
    // already shown and only stops the indicators, unless nothing is shown.
    if (refreshing) {
      showError();
    } else {
      if (adapter.getAllData().isEmpty()) {
        showError();
      } else {
        stopLoading();
      }
    }
  }

  /**
   * Clears every loading indicator at once: swipe refresh, load-more footer, spinner and the
   * empty/error view.
   */
  private void stopLoading() {
    if (recyclerView != null) {
      recyclerView.setRefreshing(false);
      adapter.stopMore();
      progressBar.setVisibility(GONE);
      emptyView.setVisibility(GONE);
    }
  }

  public void showEmpty() {
    if (emptyView != null) {
      stopLoading();
      // The adapter is cleared so the empty view is not drawn over stale rows.
      adapter.clear();
      emptyView.setVisibility(VISIBLE);
      emptyView.showEmpty();
    }
  }

  private void showError() {
    if (emptyView != null) {
      stopLoading();
      adapter.clear();
      emptyView.setVisibility(VISIBLE);
      emptyView.showError();
    }
  }

  public void showLoading() {
    if (progressBar != null) {
      emptyView.setVisibility(GONE);
      progressBar.setVisibility(VISIBLE);
    }
  }

  private void hideProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(GONE);
    }
  }

  private void stopRefreshing() {
    if (recyclerView != null) {
      recyclerView.setRefreshing(false);
    }
  }

  private void stopLoadMore() {
    if (adapter != null) {
      adapter.stopMore();
    }
  }

  /**
   * Only the spinner and the empty view move; the list itself stays where it is.
   */
  public void setTranslationMoveY(float dy) {
    emptyView.setTranslationY(dy);
    progressBar.setTranslationY(dy);
  }

  public void setPageIndexOfRegion(int pageIndex) {
    this.pageIndexOfRegion = pageIndex;
  }

  public int getPageIndexOfRegion() {
    return pageIndexOfRegion;
  }

  public int getPageIndexOfResource() {
    return pageIndexOfResource;
  }

  public void setPageIndexOfResource(int pageIndex) {
    this.pageIndexOfResource = pageIndex;
  }

  public void setParentRegion(RegionBean parent) {
    this.parentRegion = parent;
  }

  public RegionBean getParentRegion() {
    return parentRegion;
  }

  /**
   * True once all regions are loaded, the same condition that lets resource pages in.
   */
  public boolean isActive() {
    return reachedEnd;
  }

  /**
   * Returns this view so creation and wiring can be chained.
   */
  public RegionResListView setCallback(Callback callback) {
    this.listener = callback;
    return this;
  }

  /**
   * Turns the pull-to-refresh gesture on or off; does nothing if the recycler has no swipe layout.
   */
  public void setViewRefreshUsed(boolean enabled) {
    if (recyclerView != null && recyclerView.getSwipeToRefresh() != null) {
      recyclerView.getSwipeToRefresh().setEnabled(enabled);
    }
  }
}
