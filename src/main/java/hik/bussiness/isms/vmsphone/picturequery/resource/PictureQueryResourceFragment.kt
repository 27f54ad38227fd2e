/*
 * Lets the user drill down a region tree one page at a time to pick cameras, then passes the
 * selection back through a listener. Each chosen region adds a PictureQueryResourceListView page
 * to a ViewPager and a name to a bottom path bar. The two lists grow and shrink together, so index
 * i in each refers to the same depth. Region, resource and network-state LiveData from an
 * activity-scoped ViewModel go to the page whose parentRegionIndexCode matches the data. The
 * selected-camera LiveData sets the title count and enables or disables the complete button.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.SizeUtils
import com.gxlog.GLog
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.picturequery.PictureQueryDependencies
import hik.bussiness.isms.vmsphone.picturequery.resource.list.PictureQueryResourceListView
import hik.bussiness.isms.vmsphone.picturequery.resource.search.PictureQuerySearchFragment
import hik.bussiness.isms.vmsphone.widget.CardPageTransformer
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.FragmentUtils
import hik.common.isms.basic.widget.cardpager.CardPagerScroller
import hik.common.isms.basic.widget.pathrecyclerview.PathRecyclerView
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.RegionBean
import java.text.MessageFormat
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.vmsphone_fragment_picture_query_resource.*
import kotlinx.android.synthetic.main.vmsphone_fragment_picture_query_resource.view.*

class PictureQueryResourceFragment : LazyBaseFragment(), ViewPager.OnPageChangeListener {

    private val TAG = "PictureQueryResourceFragment"

    private lateinit var pagerTransformer: CardPageTransformer

    private lateinit var viewModel: PictureQueryResourceViewModel

    // Holds the pages in the same order as pathRegionNameList; both start with one root entry, and
    // trimPagesFrom cuts both at the same index.
    private lateinit var contentViewList: ArrayList<PictureQueryResourceListView>
    private lateinit var contentAdapter: PictureQueryResourcePagerAdapter
    private lateinit var pathRegionNameList: ArrayList<String>
    // The page created last or selected last; findViewByRegionCode checks it before scanning the
    // whole list.
    private lateinit var currentView: PictureQueryResourceListView

    private lateinit var rootView: View

    private var resourceCompleteListener: OnResourceCompleteListener? = null

    // Filled by setSelectedCameras and posted into the ViewModel by observeViewModel, so the
    // selection made before opening this screen shows up as already chosen.
    private var selectedCameras:  ArrayList<CaptureResourceBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.vmsphone_fragment_picture_query_resource, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The ViewModel is scoped to the activity, so its LiveData outlives this fragment;
        // onDetach clears it so a later instance does not get stale lists.
        viewModel = ViewModelProviders.of(activity!!, PictureQueryDependencies.getViewModelFactory())
            .get(PictureQueryResourceViewModel::class.java)
        rootView = view

        initTitleBar()

        initViewPager()
        initRegionBar()

        initSelectButton()
        observeViewModel()

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The empty region code matches the root page built in initViewPager, so the first result
        // is routed to page 0.
        viewModel.loadRegion("", 1)
    }

    override fun onDetach() {
        super.onDetach()
        // Observers ignore null through let, so setting these LiveData values to null leaves
        // nothing for the next observer to replay.
        clearLiveData()
    }

    private fun clearLiveData() {
        viewModel.regionList.value = null
        viewModel.regionResourceList.value = null
        viewModel.networkState.value = null
    }

    private fun initTitleBar() {
        rootView.title_bar.setTitleTextStr(getString(R.string.vmsphone_picture_query_resource_title))
        // Closes this screen only when a fragment with this tag is found and visible.
        rootView.title_bar.setLeftViewOnClickListener { popFragmentByTag("fragment_picture_query_resource") }
        rootView.title_bar.setRightViewOnClickListener { showSearchFragment() }
    }

    /**
     * 显示搜索界面
     */
    private fun showSearchFragment() {
        val searchFragment = PictureQuerySearchFragment.createInstance()
        FragmentUtils.addFragment(fragmentManager!!, searchFragment, android.R.id.content, "fragment_picture_query_resource_search")
    }

    /**
     * 根据tag返回上一级
     */
    private fun popFragmentByTag(tag: String): Boolean {
        // Returns true only if a visible fragment with the tag was found and removed; otherwise it
        // does nothing.
        val fm = fragmentManager
        if (fm != null) {
            val fragment = fm.findFragmentByTag(tag)
            if (fragment != null && fragment.isVisible) {
                FragmentUtils.removeFragment(fm, tag)
                return true
            }
        }
        return false
    }

    private fun initViewPager() {
        rootView.content_viewPager.addOnPageChangeListener(this)
        // Keeps up to five pages on each side of the current one alive, so pages are not rebuilt
        // when moving back and forth.
        rootView.content_viewPager.offscreenPageLimit = 5
        pagerTransformer = CardPageTransformer.getBuilder()
            .addTransformTypes(98)
            .setViewType(0)
            .addTransformTypes(97)
            .setScaleOffset(SizeUtils.dp2px(16f))
            .setTranslationOffset(SizeUtils.dp2px(25f))
            .create()
        rootView.content_viewPager.setPageTransformer(false, pagerTransformer)
        // Replaces the pager's scroller so page changes animate over 200 ms.
        val effect = CardPagerScroller(context)
        effect.setScrollDuration(200)
        effect.attachTo(content_viewPager)
        contentViewList = ArrayList()
        // Root page with an empty region code; its callbacks open a child region page or handle
        // going back.
        contentViewList.add(PictureQueryResourceListView(context!!, "",
            { regionBean ->
                //下级点击相机树
                onRegionSelected(regionBean)
            },
            {
                //下级点击返回
                onPageReturned()
            }))
        contentAdapter = PictureQueryResourcePagerAdapter(contentViewList)
        rootView.content_viewPager.adapter = contentAdapter
        currentView = contentViewList[0]
    }

    private fun initRegionBar() {
        pathRegionNameList = ArrayList()
        rootView.region_name_bottom_recycler.setRecyclerViewAdapterData(pathRegionNameList)
        rootView.region_name_bottom_recycler.setOnItemSelectedListener(object : PathRecyclerView.OnItemSelectedListener {
            override fun onItemSelected(pos: Int) {
                // Because both lists use the same indices, tapping path entry i shows page i.
                // Deeper pages stay until the next trim.
                rootView.content_viewPager.currentItem = pos
            }

        })
        val defaultRegionName = getString(R.string.vmsphone_resource_title_resource)
        // Root name, paired with the root page added in initViewPager.
        addPathName(defaultRegionName)
    }


    private fun initSelectButton() {
        // Stays disabled until the selectedResources observer sees a non-empty list.
        rootView.select_complete_view.isEnabled = false
        rootView.select_complete_view.setOnClickListener {
            // Passes the ViewModel's current value, which can be null.
            resourceCompleteListener?.onResourceComplete(viewModel.selectedResources.value)
            popFragmentByTag("fragment_picture_query_resource")
        }
    }

    private fun addPathName(name: String) {
        pathRegionNameList.add(name)
        rootView.region_name_bottom_recycler.adapter?.notifyDataSetChanged()
    }

    private fun observeViewModel() {
        viewModel.regionList.observe(this, Observer { regionList ->
            regionList?.let { list ->
                GLog.d(TAG, "regionList changed :" + list.parentRegionIndexCode)
                // Data goes only to the page that requested it. A response for a page that has
                // been trimmed finds no view and is dropped.
                findViewByRegionCode(list.parentRegionIndexCode)?.showRegionList(list)
            }
        })

        viewModel.regionResourceList.observe(this, Observer { resourceList ->
            resourceList?.let { list ->
                GLog.d(TAG, "resourceList changed :" + list.regionIndexCode)
                findViewByRegionCode(list.regionIndexCode)?.showResourceList(list)
            }
        })

        viewModel.networkState.observe(this, Observer { networkState ->
            networkState?.let { state ->
                GLog.d(TAG, "networkState changed :" + state.parentIndexCode)
                findViewByRegionCode(state.parentIndexCode)?.onNetworkStateChanged(state.networkState)
            }
        })

        viewModel.selectedResources.observe(this, Observer { list ->
            list?.let { cameraList ->
                title_bar
                    .setTitleTextStr(
                        MessageFormat.format(
                            getString(R.string.vmsphone_selected_count_cameras),
                            cameraList.size.toString()
                        )
                    )
                // Enabled only when at least one camera is selected.
                select_complete_view.isEnabled = cameraList.size != 0
            }
        })
        // The posted value is this fragment's own list object. Later setSelectedCameras calls
        // change its contents but fire no observer.
        viewModel.selectedResources.postValue(selectedCameras)
    }

    // Returns currentView if it matches, otherwise the first matching page, or null when no page
    // has that code.
    private fun findViewByRegionCode(regionIndex: String): PictureQueryResourceListView? {
        if (currentView.parentRegionIndexCode == regionIndex) {
            return currentView
        }
        for (listView in contentViewList) {
            if (listView.parentRegionIndexCode == regionIndex) {
                return listView
            }
        }
        return null
    }

    private fun onPageReturned() {
        // Drops every page after the one now shown, then redraws the card offsets.
        trimPagesFrom(content_viewPager.currentItem)
        refreshPageTransform()
    }


    private fun onRegionSelected(useBean: RegionBean) {
        // Trimming first means a choice made on a middle page replaces the deeper pages. Example:
        // four pages, choosing from page 1 removes pages 2 and 3, and the new page becomes index
        // 2.
        trimPagesFrom(content_viewPager.currentItem)
        currentView = PictureQueryResourceListView(context!!, useBean.regionIndexCode ?: "",
            { regionBean ->
                onRegionSelected(useBean = regionBean)
            },
            {
                //下级点击返回
                onPageReturned()
            })
        contentViewList.add(currentView)
        contentAdapter.notifyDataSetChanged()
        addPathName(useBean.name ?: "")
        // The new page is the last one, so the pager moves to it and its path entry.
        content_viewPager.currentItem = contentViewList.size - 1
        // The load starts only after the page is in the list, so findViewByRegionCode can find it
        // when the response arrives.
        viewModel.loadRegion(useBean.regionIndexCode ?: "", 1)

        // Redraws the previous page at offset 0 after the move.
        if (content_viewPager.currentItem > 0) {
            val pageView = contentViewList[content_viewPager.currentItem - 1]
            pagerTransformer.transformPage(pageView, 0.0f)
        }
    }

    /**
     * 删除仍在最上层的页
     */
    private fun trimPagesFrom(page: Int) {
        //pathRegionRecycler移除剩余的
        if (pathRegionNameList.size > page + 1 && page > -1) {
            // Removes entries from the end down to page + 1, keeping indices 0 to page. Example:
            // size 4 and page 1 removes indices 3, then 2. A page of -1 or less skips this.
            for (i in pathRegionNameList.size - 1 downTo page + 1) {
                pathRegionNameList.removeAt(i)
            }
            rootView.region_name_bottom_recycler.adapter?.notifyDataSetChanged()
        }
        if (contentViewList.size > page + 1 && page > -1) {
            for (i in contentViewList.size - 1 downTo page + 1) {
                contentViewList.removeAt(i)
            }
            contentAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 刷新界面动画
     *  正数表示右侧的偏移量
     */
    private fun refreshPageTransform() {
        // Returns early if the current index is past the end of the list, which can happen right
        // after a trim.
        val currentPage = content_viewPager.currentItem
        if (currentPage >= contentViewList.size) {
            return
        }

        val currentView = contentViewList[currentPage]
        //最后一页
        pagerTransformer.transformPage(currentView, -0.0009999259f)
        // Gives each page up to the current one an offset equal to its distance from it. Example:
        // with current page 2, pages 0, 1 and 2 get -2, -1 and 0.
        for (i in 0..currentPage) {
            pagerTransformer.transformPage(contentViewList[i], (i - currentPage).toFloat())
        }
    }


    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Reads currentItem, not the position argument, to set the page that observers check
        // first.
        currentView = contentViewList[content_viewPager.currentItem]
        // Keeps the matching path entry visible in the bottom bar.
        rootView.region_name_bottom_recycler.smoothScrollToPosition(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 选取相机完成回调
     */
    interface OnResourceCompleteListener {
        /**
         * The list can be null when the ViewModel holds no selection.
         */
        fun onResourceComplete(cameras: ArrayList<CaptureResourceBean>?)
    }

    fun setResourceCompleteListener(onResourceCompleteListener: OnResourceCompleteListener) {
        this.resourceCompleteListener = onResourceCompleteListener
    }

    /**
     * 设置已选择的相机列表
     */
    fun setSelectedCameras(selectedCameras: ArrayList<CaptureResourceBean>) {
        // Clearing first means the new list replaces the old selection instead of being added to
        // it. The caller's list is copied, so later changes to it have no effect here.
        this.selectedCameras.clear()
        this.selectedCameras.addAll(selectedCameras)
    }

    companion object
}
