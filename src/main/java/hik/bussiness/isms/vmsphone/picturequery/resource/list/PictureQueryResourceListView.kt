/*
 * Shows one level of a region tree as a single paged list: child regions come first, then the
 * capture resources of the parent region, both in one adapter. Pull-to-refresh and the adapter's
 * load-more footer drive requests through an activity-scoped view model. The host passes region
 * and resource results back into showRegionList and showResourceList, and load status into
 * onNetworkStateChanged. Selection state flows in a loop: clicking a resource toggles it in the
 * view model, whose selectedResources live data pushes the new selection back into the adapter.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource.list

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gxlog.GLog
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.data.bean.NetworkState
import hik.bussiness.isms.vmsphone.data.bean.Status
import hik.bussiness.isms.vmsphone.picturequery.resource.PictureQueryResourceViewModel
import hik.common.isms.basic.utils.ColorUtils
import hik.common.isms.basic.utils.ISMSUtils
import hik.common.isms.basic.widget.ISMSEmptyView
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.RegionBean
import hik.common.isms.vmslogic.data.bean.RegionList

/**
 * The constructor takes callbacks and a region code, so this view can only be built in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class PictureQueryResourceListView(
    context: Context,
    var parentRegionIndexCode: String?,
    private var regionClickCallback: ((RegionBean) -> Unit)?,
    var refreshCallback: (() -> Unit)?
) : FrameLayout(context), SwipeRefreshLayout.OnRefreshListener,
    RecyclerArrayAdapter.OnMoreListener {


    /**
     * Regions and resources are counted separately so each count can be compared with its own
     * server total, although the adapter holds both kinds of item in one list.
     */
    private val regions: MutableList<RegionBean> = arrayListOf()
    private val resources: MutableList<CaptureResourceBean> = arrayListOf()

    /**
     * Page of regions last requested; starts at 1 because the refresh request covers the first
     * page, so load-more asks for page 2 next.
     */
    private var pageNumber: Int = 1

    /**
     * Page of resources last requested; starts at 0 and is incremented before each request, so the
     * first resource page asked for is 1.
     */
    private var pageOffset: Int = 0

    // true once all regions are loaded; further paging then loads resources
    private var endReached: Boolean = false

    /**
     * Set by onRefresh and cleared only by hideProgress or onLoadFailed, so a region result must
     * arrive before that reset for the old items to be cleared.
     */
    private var refreshing: Boolean = false

    private lateinit var adapter: PictureQueryResourceListAdapter

    private lateinit var viewModel: PictureQueryResourceViewModel

    init {
        View.inflate(context, R.layout.vmsphone_view_picture_resource_list, this)
        background = null
        findViewById<EasyRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = PictureQueryResourceListAdapter(context) {
            dispatchItemClick(it)
        }
        // Registers this view as the load-more listener, so reaching the footer calls onMoreShow.
        adapter.setMore(R.layout.isms_item_load_more, this)
        findViewById<EasyRecyclerView>(R.id.recycler_view).setAdapterWithProgress(adapter)

        val dividerPixel = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp)
        val divider = DividerDecoration(ColorUtils.getDividerColor(), dividerPixel, SizeUtils.dp2px(48f), 0)
        divider.setDrawLastItem(true)
        findViewById<EasyRecyclerView>(R.id.recycler_view).addItemDecoration(divider)

        findViewById<EasyRecyclerView>(R.id.recycler_view).setRefreshListener(this)
        findViewById<EasyRecyclerView>(R.id.recycler_view).setRefreshingColorResources(R.color.hui_brand)

        findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.VISIBLE
        val activity = ISMSUtils.getActivity(this) as FragmentActivity
        // Scoped to the activity, so the selection is shared with anything else in the same
        // activity using this view model.
        viewModel = ViewModelProviders.of(activity).get(PictureQueryResourceViewModel::class.java)
        viewModel.selectedResources.observe(activity, Observer {
            adapter.setResources(it)
        })
    }

    /**
     * Regions go to the host callback, while resources toggle selection, which comes back through
     * the selectedResources observer.
     */
    private fun dispatchItemClick(it: Any?) {
        if (it is RegionBean) {
            regionClickCallback?.invoke(it)
        } else if (it is CaptureResourceBean) {
            viewModel.toggleResource(it)
        }
    }

    fun showRegionList(result: RegionList) {
        if (refreshing) {
            refreshCallback?.invoke()
            adapter.clear()
            regions.clear()
            resources.clear()
        }
        val list = result.list ?: emptyList()
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.GONE
        regions.addAll(list)
        adapter.addAll(list)
        // With no parent region there are no resources to page through, so paging stops after the
        // regions.
        if (TextUtils.isEmpty(parentRegionIndexCode)) {
            adapter.stopMore()
            if (adapter.getCount() == 0) {
                showEmptyView()
            } else {
                findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.GONE
            }
            return
        }
        // For example, total 25: after 20 regions endReached stays false and load-more fetches
        // region page 2; once 25 are held, the next load-more switches to resources.
        if (result.total <= regions.size) {
            endReached = true
        }
        // With no regions, the 0 <= size check above has already set endReached, so this call
        // immediately requests resource page 1.
        if (result.total == 0) {
            this.onMoreShow()
        }
    }

    fun showResourceList(result: CaptureResourceList) {
        val list = result.list ?: emptyList()
        resources.addAll(list)
        adapter.addAll(list)
        // Stops the load-more footer once every resource reported by the total is held.
        if (result.total <= resources.size) {
            adapter.stopMore()
        }
        if (adapter.getCount() == 0) {
            showEmptyView()
        } else {
            findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.GONE
        }
    }

    fun onNetworkStateChanged(networkState: NetworkState) {
        when (networkState.status) {
            Status.SUCCESS -> {
                hideProgress()
            }
            Status.FAILED -> {
                onLoadFailed()
            }
            // Only logs; the progress indicators are left as they are until SUCCESS or FAILED
            // arrives.
            Status.RUNNING -> {
                GLog.d("ResourceListView", "loading Resource by page")
            }
        }
    }

    private fun hideProgress() {
        if (refreshing) {
            findViewById<EasyRecyclerView>(R.id.recycler_view).isRefreshing = false
            refreshing = false
        }

        if (findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }
    }

    private fun onLoadFailed() {
        ToastUtils.showShort(R.string.vmsphone_load_data_failed)
        // A failed refresh discards the whole list in favour of an error view with retry.
        if (refreshing) {
            showEmptyError()
            refreshing = false
        } else {
            if (findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
                findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
            }
            if (adapter.getCount() == 0) {
                showEmptyError()
            } else {
                // Items already shown are kept, and only the load-more footer is stopped.
                adapter.stopMore()
                findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.GONE
            }
        }
    }

    private fun showEmptyError() {
        findViewById<EasyRecyclerView>(R.id.recycler_view).isRefreshing = false
        // Only the adapter is cleared here; the region and resource lists are cleared by the next
        // refresh result.
        adapter.clear()
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.VISIBLE
        if (findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).showError()
        // Retry runs a full refresh, restarting paging from the first region page.
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).setErrorTextClickListener {
            this.onRefresh()
        }
    }

    private fun showEmptyView() {
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).visibility = View.VISIBLE
        findViewById<ISMSEmptyView>(R.id.recycler_empty_view).showEmpty()
    }

    override fun onRefresh() {
        findViewById<EasyRecyclerView>(R.id.recycler_view).isRefreshing = true
        refreshing = true
        // Resets both paging counters so paging starts again from regions.
        pageNumber = 1
        pageOffset = 0
        endReached = false
        viewModel.selectRegion(parentRegionIndexCode ?: "")
    }

    /**
     * Chooses between the next region page and the next resource page according to endReached.
     */
    override fun onMoreShow() {
        if (endReached) {
            pageOffset++
            //只读资源
            viewModel.loadResourcesByRegion(parentRegionIndexCode ?: "", pageOffset)
        } else {
            pageNumber++
            viewModel.loadRegion(parentRegionIndexCode ?: "", pageNumber)
        }
    }

    override fun onMoreClick() {

    }

}
