/*
 * Shows a mixed list of regions and capture resources, choosing the row holder by the item's
 * class; both holders hand the clicked item to the optional listener. The adapter also keeps its
 * own copy of the current selection, set through setResources. Resource rows use it to draw a
 * selection tag: a selected row shows its 1-based position, and once five are selected the
 * unselected rows are disabled.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import hik.bussiness.isms.vmsphone.R
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.RegionBean

class PictureQueryResourceListAdapter(context: Context, private val itemClickListener: ((Any) -> Unit)?) :
    RecyclerArrayAdapter<Any>(context) {
    /**
     * Selected resources in order; the index here gives the number on each row's tag.
     */
    private val resourceList = arrayListOf<CaptureResourceBean>()

    override fun getViewType(position: Int): Int {
        // Type 0 means a RegionBean; every other item goes to ResourceHolder, whose setData casts
        // it to CaptureResourceBean.
        return if (getItem(position) is RegionBean) 0 else 1
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<Any> {
        return when (viewType) {
            0 -> {
                RegionHolder(parent)
            }
            else -> {
                ResourceHolder(parent)
            }
        }
    }

    fun setResources(resources: ArrayList<CaptureResourceBean>) {
        // Copies the caller's list, then rebinds all rows so the tags follow the new selection.
        resourceList.clear()
        resourceList.addAll(resources)
        notifyDataSetChanged()
    }

    inner class RegionHolder(group: ViewGroup?) :
        BaseViewHolder<Any>(group, R.layout.vmsphone_item_resource_region) {

        init {
            itemView.setOnClickListener {
                // adapterPosition is negative when the holder is no longer bound to a position, so
                // such clicks are dropped.
                if (adapterPosition < 0) {
                    return@setOnClickListener
                }
                getItem(adapterPosition)?.apply {
                    itemClickListener?.invoke(this)
                }
            }
        }

        override fun setData(resource: Any) {
            val region = resource as RegionBean
            itemView.findViewById<TextView>(R.id.item_name_view).text = region.name
        }

    }

    inner class ResourceHolder(group: ViewGroup?) :
        BaseViewHolder<Any>(group, R.layout.vmsphone_item_picture_query_resources) {

        init {
            itemView.setOnClickListener {
                if (adapterPosition < 0) {
                    return@setOnClickListener
                }
                getItem(adapterPosition)?.apply {
                    itemClickListener?.invoke(this)
                }
            }
        }

        override fun setData(resource: Any) {
            val resourceBean = resource as CaptureResourceBean
            itemView.findViewById<ImageView>(R.id.icon_view)
                .setImageResource(getCameraIconResId(resourceBean.cameraType))
            itemView.findViewById<TextView>(R.id.resource_name_text).text = resourceBean.cameraName
            // Holders are recycled, so every flag is reset before applying this row's state.
            itemView.findViewById<TextView>(R.id.resource_select_tag).isSelected = false
            itemView.isEnabled = true
            itemView.findViewById<TextView>(R.id.resource_select_tag).isEnabled = true
            itemView.findViewById<TextView>(R.id.resource_select_tag).text = ""
            // At five selected, every row starts disabled; the loop below re-enables only the rows
            // that are in the selection.
            if (resourceList.size >= 5) {
                itemView.findViewById<TextView>(R.id.resource_select_tag).isSelected = false
                itemView.findViewById<TextView>(R.id.resource_select_tag).isEnabled = false
                itemView.isEnabled = false
                itemView.findViewById<TextView>(R.id.resource_select_tag).text = ""
            }
            for (i in 0 until resourceList.size) {
                val resource1 = resourceList.get(i)
                // Example: with selection [X,Y,Z,W,V], Y's row is first disabled, then re-enabled
                // and tagged "2".
                if (resource1.cameraIndexCode == resourceBean.cameraIndexCode) {
                    itemView.findViewById<TextView>(R.id.resource_select_tag).isSelected = true
                    itemView.findViewById<TextView>(R.id.resource_select_tag).isEnabled = true
                    itemView.isEnabled = true
                    itemView.findViewById<TextView>(R.id.resource_select_tag).text = "${i + 1}"
                }
            }
        }

        /**
         * A null or unlisted cameraType falls through to the else drawable.
         */
        private fun getCameraIconResId(cameraType: String?): Int {
            return when (cameraType) {
                "1" -> {
                    R.drawable.vmsphone_ic_tree_dome_camera_24
                }
                // 快球
                "2" -> {
                    R.drawable.vmsphone_ic_tree_speed_dome_24
                }
                // 带球机
                "3" -> {
                    R.drawable.vmsphone_ic_tree_box_camera_with_ptz_24
                }
                else -> {
                    R.drawable.vmsphone_ic_tree_box_camera_24
                }
            }
        }

    }
}
