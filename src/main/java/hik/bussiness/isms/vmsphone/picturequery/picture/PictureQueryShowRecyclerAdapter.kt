/*
 * Binds capture pictures to list items: each holder shows a formatted capture time and loads the
 * thumbnail with Glide, falling back to a no-picture icon when the URL is empty or loading fails.
 * Clicks pass the item at the holder's current position, along with that position, to the optional
 * callback. The time text comes from updateTimeView, which pulls a zone offset out of the raw
 * capture time string. Depending on the time-zone setting it appends that offset or a DST marker,
 * and it measures the text with the view's paint to decide whether it needs two lines.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.widget.RecyclerSafeImageView
import hik.common.isms.corewrapper.util.DaylightTimeUtils
import hik.common.isms.corewrapper.utils.TimeFormatUtils
import hik.common.isms.corewrapper.util.TimeZoneConfig
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import java.text.MessageFormat
import java.util.TimeZone

class PictureQueryShowRecyclerAdapter(context: Context, private val clickListener: ((CapturePictureBean, Int) -> Unit)?) :
    RecyclerArrayAdapter<CapturePictureBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CapturePictureBean> {
        return CapturePictureHolder(parent)
    }

    inner class CapturePictureHolder(parent: ViewGroup?) : BaseViewHolder<CapturePictureBean>(
        parent,
        R.layout.vmsphone_item_picture_query_show
    ) {

        init {
            itemView.setOnClickListener(View.OnClickListener {
                // The item is looked up at click time from adapterPosition rather than kept from
                // bind time, so it matches the holder's position after the list changes; with a
                // null clickListener the click does nothing.
                val capturePictureBean = this@PictureQueryShowRecyclerAdapter.getItem(adapterPosition)
                clickListener?.invoke(capturePictureBean, adapterPosition)
            })
        }

        override fun setData(data: CapturePictureBean?) {
            super.setData(data)
            // A null item leaves the views showing whatever this recycled holder last bound.
            data?.let {
                updateTimeView(data.captureTime, itemView.findViewById(R.id.picture_show_img_time))
                // With no thumbnail URL the overlay shows the no-picture icon and the main image
                // is cleared, so a recycled holder never keeps a previous item's picture.
                if (TextUtils.isEmpty(data.thumbnailUrl)) {
                    itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.picture_loading_img)
                        .setImageResource(R.drawable.vmsphone_default_no_pic_black_sm)
                    itemView.findViewById<RecyclerSafeImageView>(R.id.picture_show_img).setImageDrawable(null)
                } else {
                    // Using the image view's current drawable as the placeholder keeps the old
                    // picture visible until the new one arrives, and dontAnimate avoids a
                    // cross-fade between them.
                    val requestOptions = RequestOptions().centerCrop()
                        .placeholder(itemView.findViewById<RecyclerSafeImageView>(R.id.picture_show_img).drawable)
                        .dontAnimate()

                    Glide.with(context).load(data.thumbnailUrl).apply(
                        requestOptions
                    ).addListener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.GONE
                            itemView.findViewById<RecyclerSafeImageView>(R.id.picture_show_img)
                                .setImageDrawable(resource)
                            // Returning true tells Glide the listener handled the result, so Glide
                            // does not set it on the target itself; that is why the drawable is
                            // set by hand here after hiding the overlay.
                            return true
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.picture_loading_img)
                                .setImageResource(R.drawable.vmsphone_default_no_pic_black_sm)
                            itemView.findViewById<RecyclerSafeImageView>(R.id.picture_show_img).setImageDrawable(null)
                            // Returning true here also stops Glide's own failure handling, and the
                            // views end up in the same state as in the empty-URL case.
                            return true
                        }
                    }).into(itemView.findViewById<RecyclerSafeImageView>(R.id.picture_show_img))
                }
            }
        }
    }

    // Shows the capture time with its zone offset or a DST marker, wrapping to a second line when too wide.
    private fun updateTimeView(text: String, textView: TextView) {

        // Stays empty when no offset is found, which leaves a trailing space in the one-line zone
        // format.
        var zoneId = ""
        // The offset starts at the first '+', or else at the first '-' after the first ':', so '-'
        // date separators are skipped.
        val zoneIdIndex = when {
            text.contains("+") -> {
                text.indexOf("+")
            }
            else -> {
                // For text shaped like yyyy-MM-ddTHH:mm:ss-05:00, the date dashes lie before the
                // first ':', so the search lands on -05:00; if no '-' follows, the index is -1 and
                // zoneId stays empty.
                text.indexOf("-", text.indexOf(":") + 1)
            }
        }
        if (zoneIdIndex >= 0 && zoneIdIndex < text.length) {
            zoneId = text.substring(zoneIdIndex)
        }
        // The whole string, offset included, is parsed to epoch millis and then reformatted for
        // display, and the same millis drive the DST check below.
        val calendar = TimeFormatUtils.parseToMillis(text)
        var plainTime = TimeFormatUtils.formatDisplayTime(calendar)
        val paint = textView.paint

        // Zone display takes precedence, so the DST marker is never shown while it is on.
        val retText = if (TimeZoneConfig.isShowTimeZone()) {
            // Width is half the screen width less 24dp; wider text moves the zone or DST marker to a
            // second line.
            val maxWidth = ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(24.0f).toFloat()
            val fullText = MessageFormat.format("{0} {1}", plainTime, zoneId)
            // On a 1080px-wide screen where 24dp is 72px, the limit is 540 - 72 = 468px, and any
            // wider measured string breaks the line before the offset.
            if (paint.measureText(fullText) > maxWidth) {
                MessageFormat.format("{0}\r\n{1}", plainTime, zoneId)
            } else {
                fullText
            }
        } else if (DaylightTimeUtils.isInDaylightTime(TimeZone.getDefault(), calendar)) {
            val maxWidth = ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(24.0f).toFloat()
            val fullText = MessageFormat.format("{0} dst", plainTime)
            if (paint.measureText(fullText) > maxWidth) {
                MessageFormat.format("{0}\r\ndst", plainTime)
            } else {
                fullText
            }
        } else plainTime
        textView.text = retText
    }

}
