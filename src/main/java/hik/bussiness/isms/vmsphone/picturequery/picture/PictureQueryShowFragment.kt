/*
 * Shows one camera's captured pictures in a two-column grid, backed by a view model scoped to the
 * activity. Loading starts when the lazy base fragment calls onLazyLoad. Each time the load-more
 * footer shows, the requested size grows by 20 and the query runs again, and the observer replaces
 * the adapter contents with the result. The footer stops once the reported total is no larger than
 * the list received. Tapping a picture hands every loaded picture to the detail screen through a
 * shared holder on the view model class, with only the position in the intent.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.data.bean.Status
import hik.bussiness.isms.vmsphone.picturequery.PictureQueryDependencies
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.widget.ISMSEmptyView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * The pictures one camera captured in the query span, two a row. Paging asks for a longer first
 * page each time the end of the list shows, until all pictures of the span are in.
 */
class PictureQueryShowFragment : LazyBaseFragment(), RecyclerArrayAdapter.OnMoreListener {

    private lateinit var viewModel: PictureQueryShowViewModel
    private lateinit var adapter: PictureQueryShowRecyclerAdapter
    private lateinit var rootView: View
    /**
     * Read from the arguments in onCreateView. A missing code becomes an empty string.
     */
    private var cameraIndexCode = ""
    /**
     * Grows by PAGE_SIZE on each load-more: 20, then 40, then 60. The observer replaces the whole
     * list with each result, so this size, not an offset, sets how many pictures show.
     */
    private var pageSize = PAGE_SIZE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cameraIndexCode = arguments?.getString(ARGS_CAMERA_INDEX_CODE) ?: ""
        // Scoped to the activity, so the fragments for all cameras share one view model. Each
        // fragment asks for live data by its own camera code.
        viewModel = ViewModelProviders.of(requireActivity(), PictureQueryDependencies.getViewModelFactory())
            .get(PictureQueryShowViewModel::class.java)
        rootView = inflater.inflate(R.layout.vmsphone_fragment_picture_query_show, container, false)
        adapter = PictureQueryShowRecyclerAdapter(requireContext()) { _, position -> openDetail(position) }
        // Registers this fragment as the OnMoreListener, so onMoreShow runs when the footer row
        // comes into view.
        adapter.setMore(R.layout.isms_item_load_more, this)
        val recycler = rootView.findViewById<RecyclerView>(R.id.picture_show_recycler)
        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = adapter
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each result replaces the list rather than appending to it. With a total of 45 and 40
        // received, load-more stays on; at 45 of 45 the footer is stopped.
        viewModel.getCaptureLiveData(cameraIndexCode).observe(viewLifecycleOwner, Observer { pictures ->
            pictures ?: return@Observer
            val list = pictures.list ?: emptyList()
            adapter.clear()
            adapter.addAll(list)
            if (pictures.total <= list.size) {
                adapter.stopMore()
            }
            showEmpty(list.isEmpty(), false)
        })
        viewModel.networkState.observe(viewLifecycleOwner, Observer { state ->
            if (state?.status == Status.FAILED && adapter.getCount() == 0) {
                showEmpty(true, true)
            }
        })
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Uses the current pageSize, not PAGE_SIZE, so a repeat load asks for as many pictures as
        // were shown.
        viewModel.queryCapturePictures(cameraIndexCode, pageSize)
    }

    override fun onMoreShow() {
        pageSize += PAGE_SIZE
        viewModel.queryCapturePictures(cameraIndexCode, pageSize)
    }

    /**
     * Left empty, so clicks on the footer do nothing.
     */
    override fun onMoreClick() {
    }

    private fun showEmpty(empty: Boolean, error: Boolean) {
        // Looked up on each call, on the root kept from onCreateView.
        val emptyView = rootView.findViewById<ISMSEmptyView>(R.id.picture_show_empty_view)
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        if (error) {
            emptyView.showError()
            // Retry repeats the query with the current page size.
            emptyView.setErrorTextClickListener { viewModel.queryCapturePictures(cameraIndexCode, pageSize) }
        } else if (empty) {
            emptyView.showEmpty()
            emptyView.setEmptyImageRes(R.drawable.isms_default_no_data_md)
        }
    }

    /**
     * Opens the pictures shown so far in the detail pager, at the one tapped.
     */
    private fun openDetail(position: Int) {
        // Copies every loaded item in grid order, so the detail pages line up with the tapped
        // position.
        val pictures = (0 until adapter.getCount()).map { adapter.getItem(it) }
        // The list goes through this shared holder. Only the position travels in the intent extra.
        PictureQueryShowViewModel.SharedListAccess.setSharedList(pictures)
        val intent = Intent(activity, PictureDetailActivity::class.java)
        intent.putExtra("args_picture_query_picture_position", position)
        startActivity(intent)
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val ARGS_CAMERA_INDEX_CODE = "args_picture_query_camera_index_code"

        fun newInstance(cameraIndexCode: String?) = PictureQueryShowFragment().apply {
            arguments = Bundle().apply { putString(ARGS_CAMERA_INDEX_CODE, cameraIndexCode) }
        }
    }
}
