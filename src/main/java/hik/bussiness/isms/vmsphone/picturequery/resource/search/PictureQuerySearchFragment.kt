/*
 * A search screen that looks up capture resources through a PictureQueryResourceViewModel scoped
 * to the host activity, so state is shared with the activity's other fragments. A search starts
 * from the keyboard action, a history tag or the retry text. Each one sets keyword and pageIndex
 * and calls searchResources. Three LiveData observers then switch the screen between history tags,
 * the result list and the empty or error view. Paging adds results until the total is reached.
 * When the view is destroyed, selectCompleted is reported through endSelection and the shared
 * LiveData values are cleared for the next instance.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword
import hik.bussiness.isms.vmsphone.data.bean.Status
import hik.bussiness.isms.vmsphone.picturequery.resource.PictureQueryResourceViewModel
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.FragmentUtils
import hik.common.isms.basic.utils.MessageUtils
import hik.common.isms.basic.widget.ISMSEmptyView
import hik.common.isms.basic.widget.ISMSSwipeRefreshLayout
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.hui.button.HUIPrimaryButton
import hik.hui.searchbar.HuiBaseSearchBar
import java.util.ArrayList

class PictureQuerySearchFragment : LazyBaseFragment(), PictureQuerySearchAdapter.OnLoadMoreListener,
        ISMSSwipeRefreshLayout.OnRefreshListener, TextWatcher {
    companion object {
        /**
         * Tag used to find and remove this fragment from its manager; if the fragment was added
         * under another tag, closeFragmentByTag removes nothing.
         */
        private const val SEARCH_TAG = "fragment_picture_query_resource_search"

        fun createInstance() = PictureQuerySearchFragment()
    }

    private lateinit var viewModel: PictureQueryResourceViewModel
    private lateinit var rootView: View
    private lateinit var searchAdapter: PictureQuerySearchAdapter
    /**
     * Becomes true only through the select button and false on cancel; onDestroyView passes it to
     * endSelection.
     */
    private var selectCompleted = false
    /**
     * Posted 400 ms after the search bar is bound, and removed on cancel so the keyboard cannot
     * reopen after the user has left.
     */
    private val focusRunnable = Runnable {
        KeyboardUtils.showSoftInput(searchEdit)
        searchEdit.requestFocus()
        searchEdit.isFocusableInTouchMode = true
    }
    private lateinit var searchEdit: EditText
    /**
     * Last searched text, reused by refresh and load-more so they repeat the same query.
     */
    private var keyword: String = ""
    private lateinit var tagAdapter: TagAdapter<SearchKeyword>
    private val historyList = ArrayList<SearchKeyword>()
    private val resourceList = ArrayList<CaptureResourceBean>()
    /**
     * 1 marks the first page: the result observer and the failure handler replace the list on page
     * 1 and only append or stop paging on later pages.
     */
    private var pageIndex = 1

    /**
     * Each getter runs findViewById on every access, so none may be read before onViewCreated
     * assigns rootView.
     */
    private val mSearchSwipe: ISMSSwipeRefreshLayout
        get() = rootView.findViewById(R.id.search_swipeRefreshLayout)
    private val mHistoryGroup: Group
        get() = rootView.findViewById(R.id.search_history_group)
    private val mEmptySearchView: ISMSEmptyView
        get() = rootView.findViewById(R.id.empty_search_view)
    private val mSelectView: HUIPrimaryButton
        get() = rootView.findViewById(R.id.select_complete_view)
    private val mSearchBar: HuiBaseSearchBar
        get() = rootView.findViewById(R.id.top_search_layout)
    private val mCleanHistoryButton: ImageView
        get() = rootView.findViewById(R.id.clean_history_view)
    private val mTagFlowLayout: TagFlowLayout
        get() = rootView.findViewById(R.id.search_flow_layout)
    private val mSearchRecycler: RecyclerView
        get() = rootView.findViewById(R.id.search_data_recycler)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // LiveData replays its last value to new observers, so clearing here keeps results from an
        // earlier search session from showing at once.
        viewModel = ViewModelProviders.of(activity!!).get(PictureQueryResourceViewModel::class.java)
        resetLiveData()
        return inflater.inflate(R.layout.vmsphone_fragment_picture_query_resource_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        observeViewModel()
        bindSearchBar()
        setupHistoryTags()
        setupResultList()
        setupEmptyView()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // History keywords come back through the keywordList observer, which calls updateHistory.
        viewModel.loadSearchKeywords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // endSelection runs before the LiveData values are cleared, so the shared ViewModel sees
        // the final selection state first.
        viewModel.endSelection(selectCompleted)
        resetLiveData()
        clearViewCache()
    }

    private fun observeViewModel() {
        viewModel.keywordList.observe(
                this, Observer(this::updateHistory))
        // On page 1 both the adapter and resourceList are emptied, even for the null value set by
        // resetLiveData. resourceList only counts the loaded items against data.total. For
        // example, with total 25 and 20 items a page, the count is 20 after page 1, so paging goes
        // on; after page 2 it is 25, so noMore is called.
        viewModel.searchResourceList.observe(this, Observer { data ->
            if (pageIndex == 1) {
                searchAdapter.clear()
                resourceList.clear()
            }
            if (data == null) {
                return@Observer
            }
            searchAdapter.addAll(data.list)
            resourceList.addAll(data.list)
            if (data.total <= resourceList.count()) {
                searchAdapter.noMore()
            }
            if (searchAdapter.itemCount == 0) { //没有搜索到东西的时候
                showEmptyView()
            } else {
                showResultList()
            }
        })
        // Only the end of a request matters here: success or failure dismisses the progress
        // message and the swipe spinner, while RUNNING changes nothing.
        viewModel.networkState.observe(this, Observer { data ->
            data ?: return@Observer
            when (data.networkState.status) {
                Status.SUCCESS -> {
                    onLoadSuccess()
                }
                Status.FAILED -> {
                    onLoadFailed()
                }
                Status.RUNNING -> {

                }
            }
        })
    }

    /**
     * LiveData values are set through value, so this must run on the main thread.
     */
    private fun resetLiveData() {
        viewModel.networkState.value = null
        viewModel.searchResourceList.value = null
        viewModel.keywordList.value = null
    }

    private fun onLoadSuccess() {
        MessageUtils.dismiss()
        mSearchSwipe.isRefreshing = false
        // Whether the list or the empty view is shown is left to the result observer.
        mHistoryGroup.visibility = View.GONE
    }

    private fun onLoadFailed() {
        //加载失败
        ToastUtils.showShort(R.string.vmsphone_load_data_failed)
        mSearchSwipe.isRefreshing = false
        MessageUtils.dismiss()
        // A failed first page shows the error view with retry; a failed later page only stops
        // further load-more.
        if (pageIndex == 1) {
            showEmptyResult()
        } else {
            searchAdapter.noMore()
        }
    }

    private fun showEmptyResult() {
        searchAdapter.clear()
        mHistoryGroup.visibility = View.GONE
        mSearchSwipe.visibility = View.GONE
        mEmptySearchView.visibility = View.VISIBLE
        mEmptySearchView.showError()
        // This retry searches again from page 1 with the stored keyword, while the listener from
        // setupEmptyView reads the edit text again.
        mEmptySearchView.setErrorTextClickListener {
            MessageUtils.show(activity, R.string.vmsphone_search_resource_ing, false)
            onRefresh()
        }
    }

    /**
     * 显示暂无数据
     */
    private fun showEmptyView() {
        mHistoryGroup.visibility = View.GONE
        mSearchSwipe.visibility = View.GONE
        mSelectView.visibility = View.GONE
        mEmptySearchView.visibility = View.VISIBLE
        mEmptySearchView.showEmpty()
        mEmptySearchView.setEmptyText(R.string.vmsphone_search_no_data)
        mEmptySearchView.setEmptyImageRes(R.drawable.isms_default_no_result_md)
    }

    /**
     * 显示列表
     */
    private fun showResultList() {
        mHistoryGroup.visibility = View.GONE
        mSearchSwipe.visibility = View.VISIBLE
        mSelectView.visibility = View.VISIBLE
        mEmptySearchView.visibility = View.GONE
    }

    /**
     * Clearing the field brings back the history view; any other text only updates the adapter's
     * keyword, untrimmed, and starts no search.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isEmpty()) {
            viewModel.loadSearchKeywords()
        } else {
            keyword = s.toString()
            searchAdapter.setKeyword(keyword)
        }
    }

    /**
     * A pull-to-refresh always restarts from page 1 with the stored keyword.
     */
    override fun onRefresh() {
        mSearchSwipe.isRefreshing = true
        pageIndex = 1
        viewModel.searchResources(pageIndex, keyword)
    }

    override fun onLoadMore() {
        // Increments before the request, so after page 1 the next call asks for page 2.
        pageIndex++
        viewModel.searchResources(pageIndex, keyword)
    }

    private fun bindSearchBar() {
        mSearchBar.setRightTextOnClickListener { onSearchCancel() }
        searchEdit = mSearchBar.editText
        searchEdit.addTextChangedListener(this)
        val onEditorActionListener =
                TextView.OnEditorActionListener { v, actionId, event ->
                    keyword = searchEdit.text.toString().trim()
                    // Because && binds tighter than ||, this reads as (non-empty keyword and the
                    // SEND action) or any Enter key event. An Enter with an empty keyword
                    // therefore gets here and shows the "input keyword" toast.
                    if (!TextUtils.isEmpty(keyword) && actionId == EditorInfo.IME_ACTION_SEND
                            || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                    ) {
                        // A null event means an IME action, which is handled at once; for a
                        // hardware Enter only ACTION_UP searches, and ACTION_DOWN is still
                        // consumed. Every other action returns false to keep the default handling.
                        return@OnEditorActionListener if (event == null || event.action == KeyEvent.ACTION_UP) {
                            if (keyword.isNotEmpty()) {
                                searchEdit.isFocusableInTouchMode = true
                                KeyboardUtils.hideSoftInput(searchEdit)
                                pageIndex = 1
                                searchAdapter.setKeyword(keyword)
                                MessageUtils.show(activity, R.string.vmsphone_search_resource_ing, false)
                                viewModel.searchResources(pageIndex, keyword)
                                // Only this keyboard path saves the keyword to history; tag clicks
                                // and retries do not.
                                viewModel.saveSearchKeyword(keyword)
                            } else {
                                ToastUtils.showShort(R.string.vmsphone_input_keyword_to_search)
                            }
                            true
                        } else {
                            true
                        }
                    }
                    false
                }
        searchEdit.setOnEditorActionListener(onEditorActionListener)
        searchEdit.postDelayed(focusRunnable, 400)
    }

    /**
     * The pending focus runnable is removed first, and the fragment closes 400 ms later with
     * selectCompleted false.
     */
    private fun onSearchCancel() {
        KeyboardUtils.hideSoftInput(searchEdit)
        searchEdit.removeCallbacks(focusRunnable)
        searchEdit.clearFocus()
        searchEdit.isFocusableInTouchMode = true
        selectCompleted = false
        searchEdit.postDelayed(
                {
                    closeFragmentByTag(SEARCH_TAG)
                }, 400
        )
    }

    private fun setupHistoryTags() {
        mCleanHistoryButton.setOnClickListener { v -> viewModel.clearSearchHistory() }

        // The adapter keeps historyList itself, so updateHistory refills that same list in place
        // and then notifies.
        tagAdapter = object : TagAdapter<SearchKeyword>(historyList) {

            override fun getView(parent: FlowLayout, position: Int, sh: SearchKeyword): View {
                val tipView = View.inflate(
                        context, R.layout.vmsphone_item_search_history, null
                )
                val keywordTextView =
                        tipView.findViewById<View>(R.id.item_name_view) as TextView
                keywordTextView.text = sh.keyWord
                return tipView
            }
        }
        mTagFlowLayout.adapter = tagAdapter
        // setText with a non-empty keyword fires afterTextChanged, which passes the keyword to the
        // adapter before the page 1 search. Returning true consumes the click.
        mTagFlowLayout.setOnTagClickListener { view, position, parent ->
            MessageUtils.show(activity, R.string.vmsphone_search_resource_ing, false)
            val sh = tagAdapter.getItem(position)
            keyword = sh.keyWord
            searchEdit.setText(keyword)
            searchEdit.setSelection(searchEdit.text.length)
            searchEdit.isFocusableInTouchMode = true

            KeyboardUtils.hideSoftInput(searchEdit)
            pageIndex = 1
            viewModel.searchResources(pageIndex, keyword)
            true
        }
    }

    private fun setupResultList() {
        mSearchSwipe.setOnRefreshListener(this)
        searchAdapter = PictureQuerySearchAdapter(SelectCallback())
        mSearchRecycler.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(context)
        // Dividers are 0.5 dp thick with a 52 dp inset, and none is drawn after the last row.
        val divider = resources.getDimensionPixelSize(R.dimen.isms_size_0_5dp)
        val color = ContextCompat.getColor(context!!, R.color.hui_neutral_12)
        val margin = SizeUtils.dp2px(52f)
        val decoration = DividerDecoration(color, divider, margin, 0)
        decoration.setDrawLastItem(false)
        mSearchRecycler.addItemDecoration(decoration)
        mSearchRecycler.adapter = searchAdapter
        mSearchSwipe.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.hui_brand))
        // The load-more footer uses this layout and calls back onLoadMore on this fragment.
        searchAdapter.setMore(R.layout.isms_item_load_more, this)
        // Marks the selection as finished before closing, so onDestroyView reports true to
        // endSelection.
        mSelectView.setOnClickListener {
            selectCompleted = true
            closeFragmentByTag(SEARCH_TAG)
        }
    }

    /**
     * 选择了返回的结果
     * @param captureResource 搜索出来的通道信息
     */
    private fun selectResource(captureResource: CaptureResourceBean?) {
        // The keyboard is hidden on every selection, and a null resource is ignored.
        searchEdit.isFocusableInTouchMode = true
        KeyboardUtils.hideSoftInput(searchEdit)
        captureResource?.let {
            viewModel.selectResource(it)
        }
    }

    /**
     * Turns the adapter's function-type callback into a selectResource call.
     */
    private inner class SelectCallback : (CaptureResourceBean) -> Unit {
        override fun invoke(p1: CaptureResourceBean) {
            selectResource(p1)
        }
    }

    private fun setupEmptyView() {
        // Retry from the empty view searches with the trimmed text now in the edit field.
        mEmptySearchView.setErrorTextClickListener {
            searchFromEditText()
        }
    }


    /**
     * Starts a fresh page 1 search from the current field text and shows a blocking progress
     * message.
     */
    private fun searchFromEditText() {
        keyword = searchEdit.text.toString().trim()
        MessageUtils.show(activity, R.string.vmsphone_search_resource_ing, false)
        searchAdapter.setKeyword(keyword)
        pageIndex = 1
        viewModel.searchResources(pageIndex, keyword)
    }

    private fun updateHistory(keywordList: List<SearchKeyword>?) {
        // A null list, as set by resetLiveData, is shown the same as an empty one: the "no
        // history" empty view.
        if (keywordList.isNullOrEmpty()) {
            mHistoryGroup.visibility = View.GONE
            mSearchSwipe.visibility = View.GONE
            mSelectView.visibility = View.GONE
            mEmptySearchView.visibility = View.VISIBLE
            mEmptySearchView.showEmpty()
            mEmptySearchView.setEmptyText(R.string.vmsphone_search_no_history)
            mEmptySearchView.setEmptyImageRes(R.drawable.isms_default_no_data_md)
        } else {
            // The history tags replace the result list, and the select button is hidden until
            // results come back.
            mHistoryGroup.visibility = View.VISIBLE
            mSearchSwipe.visibility = View.GONE
            mSelectView.visibility = View.GONE
            mEmptySearchView.visibility = View.GONE
            historyList.clear()
            historyList += keywordList
            tagAdapter.notifyDataChanged()
        }
    }

    /**
     * Closes the fragment with the given tag if it is currently visible.
     */
    private fun closeFragmentByTag(tag: String): Boolean {
        // Returns true only when a fragment with the tag was found visible and removed; both
        // callers ignore the result.
        val manager = fragmentManager
        if (manager != null) {
            val fragment = manager.findFragmentByTag(tag)
            if (fragment != null && fragment.isVisible) {
                FragmentUtils.removeFragment(manager, tag)
                return true
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Emptied by clearViewCache, which onDestroyView calls.
     */
    private val viewCache = hashMapOf<Any, Any>()

    fun clearViewCache() {
        viewCache.clear()
    }
}
