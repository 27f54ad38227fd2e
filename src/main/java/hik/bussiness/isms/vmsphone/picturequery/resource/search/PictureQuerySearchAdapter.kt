/*
 * Lists camera results and adds one footer row after them while three things hold: a load-more
 * listener is set, more pages may come, and the list is not empty. Binding the footer posts one
 * call to the listener, and no further call goes out until addAll or clear resets the loading
 * flag. noMore removes the footer. In each name, the keyword's first match, ignoring case, is set
 * in bold.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource.search

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import hik.bussiness.isms.vmsphone.R
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean

/**
 * Search results: one row per camera with the keyword in bold; a tap selects the camera. While
 * more pages may come, a footer row asks for the next one when it shows.
 */
class PictureQuerySearchAdapter(private val select: (CaptureResourceBean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val resources = arrayListOf<CaptureResourceBean>()
    private var keyword = ""
    @LayoutRes
    private var moreLayout = 0
    private var moreListener: OnLoadMoreListener? = null
    /**
     * Reset to true by clear, so a new search shows the footer again until noMore is called.
     */
    private var hasMore = true
    /**
     * Stops a second request while one page is still pending, even if the footer is bound again,
     * for example on scroll.
     */
    private var loadingMore = false

    fun addAll(list: List<CaptureResourceBean>?) {
        // A null list still ends the loading state, so the next footer bind can ask for the page
        // again.
        list?.let { resources.addAll(it) }
        loadingMore = false
        notifyDataSetChanged()
    }

    fun clear() {
        resources.clear()
        hasMore = true
        loadingMore = false
        notifyDataSetChanged()
    }

    fun noMore() {
        hasMore = false
        notifyDataSetChanged()
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    fun setMore(@LayoutRes layout: Int, listener: OnLoadMoreListener) {
        moreLayout = layout
        moreListener = listener
    }

    private fun showsMore() = moreListener != null && hasMore && resources.isNotEmpty()

    /**
     * One extra row holds the footer. For example, 10 results with more pending give 11 items, and
     * position 10 is the footer.
     */
    override fun getItemCount(): Int = resources.size + if (showsMore()) 1 else 0

    /**
     * Only the index just past the results can be the footer, and that row exists only while
     * showsMore holds.
     */
    override fun getItemViewType(position: Int): Int = if (position == resources.size) TYPE_MORE else TYPE_RESOURCE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_MORE) moreLayout else R.layout.vmsphone_item_picture_query_resources
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == resources.size) {
            if (!loadingMore) {
                loadingMore = true
                // Posted instead of called directly, because a listener that changes the adapter
                // must not do so while RecyclerView is binding.
                holder.itemView.post { moreListener?.onLoadMore() }
            }
            return
        }
        val resource = resources[position]
        holder.itemView.findViewById<ImageView>(R.id.icon_view).setImageResource(R.drawable.vmsphone_ic_tree_box_camera_24)
        holder.itemView.findViewById<TextView>(R.id.resource_name_text).text = highlight(resource.cameraName ?: "")
        // The selection mark is always hidden in search results, and a tap selects the camera at
        // once.
        holder.itemView.findViewById<View>(R.id.resource_select_tag).visibility = View.GONE
        holder.itemView.setOnClickListener { select(resource) }
    }

    private fun highlight(name: String): CharSequence {
        // An empty keyword would match at 0 with zero length, so it counts as no match. For "Gate"
        // in "Main gate 2", start is 5 and the bold span runs from 5 to 9, exclusive.
        val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (start < 0) {
            return name
        }
        return SpannableString(name).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Asked for the next page of results.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private companion object {
        const val TYPE_RESOURCE = 0
        const val TYPE_MORE = 1
    }
}
