/*
 * Shows a pager over the pictures given to setData, opened at the given page, with an "n/total"
 * label that follows each page change. setData must run before the view is created, because
 * onCreateView reads the list and the position only once.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import hik.bussiness.isms.vmsphone.R
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import java.text.MessageFormat

/**
 * The captured pictures one per page, zoomable, opened at the one chosen; a tap on a picture
 * closes the detail.
 */
class PictureDetailFragment : Fragment() {

    private val pictures = arrayListOf<CapturePictureBean>()
    private var position = 0

    fun setData(list: List<CapturePictureBean>, position: Int) {
        // The list is copied, so later changes to the caller's list don't reach the pager. The
        // position is zero-based.
        pictures.clear()
        pictures.addAll(list)
        this.position = position
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.vmsphone_fragment_picture_detail, container, false)
        val indexText = root.findViewById<TextView>(R.id.picture_detail_index_text)
        val pager = root.findViewById<ViewPager>(R.id.picture_detail_viewpager)
        // Tapping a page finishes the hosting activity. The last adapter argument is passed as
        // null.
        pager.adapter = PictureDetailPageAdapter(requireContext(), pictures, { activity?.finish() }, null)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                // Pages are zero-based, so page 2 of 5 shows as "3/5".
                indexText.text = MessageFormat.format("{0}/{1}", page + 1, pictures.size)
            }
        })
        pager.currentItem = position
        // Set directly because setting currentItem to the page already shown, such as 0, causes no
        // page change and so no listener call.
        indexText.text = MessageFormat.format("{0}/{1}", position + 1, pictures.size)
        return root
    }
}
