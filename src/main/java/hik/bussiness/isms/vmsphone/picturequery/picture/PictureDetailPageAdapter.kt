/*
 * Supplies ViewPager pages that each show one capture picture, reusing inflated page views kept in
 * a cache keyed by position. instantiateItem goes through getPageView, which takes or inflates the
 * cached view, detaches it from any old parent, adds it to the container and starts a Glide load
 * for the bean's captureUrl. The load listener switches the page between the photo view and an
 * error image, and reports the result with its position through loadCallback. Clicks on whichever
 * view is showing go to clickCallback. getBitmap2 reads an image back from a cached page, and
 * clearViews empties the container and the cache so that every page is rebuilt.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.widget.RecyclerSafePhotoView
import hik.common.isms.vmslogic.data.bean.CapturePictureBean

/**
 * 图片详情ViewPager适配器
 * 实现：
 * 1.从viewCache中取出对应的view，如果不存在则inflate，并加入对应cache
 * 2.将对应view从原父布局中移除
 * 3.重设view的内容并显示在viewGroup中
 */
class PictureDetailPageAdapter(
    private val context: Context,
    private val capturePictureBeanList: ArrayList<CapturePictureBean>,
    private val clickCallback: (() -> Unit)?,
    private val loadCallback: ((success: Boolean, curPosition: Int) -> Unit)?
) : PagerAdapter() {

    /**
     * destroyItem drops a page's view from the cache only when the cache holds more than this many
     * views. For example, with 4 views cached, destroying page 0 removes its entry and leaves 3.
     */
    private val cacheLimit = 3

    private val viewCache: SparseArray<View> = SparseArray()

    /**
     * This is the last container passed to getPageView, and clearViews removes all of its
     * children.
     */
    private var currentContainer: ViewGroup? = null

    override fun getCount(): Int = capturePictureBeanList.size

    /**
     * Each page object is the View returned by getPageView, so a plain equality check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return getPageView(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The view is always detached from the pager, but its cache entry stays unless the cache
        // exceeds cacheLimit, so a returning page can reuse the same view.
        container.removeView(`object` as View)
        if (viewCache.size() > cacheLimit) {
            viewCache.remove(position)
        }
    }

    fun getPageView(container: ViewGroup, position: Int): View {
        currentContainer = container
        // On a cache miss a new view is inflated and stored under this position.
        val cacheView = viewCache[position] ?: run {
            inflatePageView().also {
                viewCache.put(position, it)
            }
        }
        // A cached view may still have a parent, and addView throws for a child that already has
        // one. Clearing that parent's children detaches it, along with any siblings.
        cacheView.parent?.run {
            (this as ViewGroup).removeAllViews()
        }
        container.addView(cacheView)
        val pictureBean = capturePictureBeanList[position]
        // A null or empty URL shows the error state and reports failure at once, without starting
        // a Glide request.
        if (TextUtils.isEmpty(pictureBean.captureUrl)) {
            showError(cacheView)
            loadCallback?.invoke(false, position)
        } else {
            val photoView: RecyclerSafePhotoView = cacheView.findViewById(R.id.picture_detail_photoView)
            // Using the photo view's current drawable as the placeholder keeps the image already
            // shown on a reused view visible while the new one loads.
            val options = RequestOptions()
                .placeholder(photoView.drawable)
                .centerCrop()
                .dontAnimate()
            Glide.with(context)
                .load(capturePictureBeanList[position].captureUrl)
                .apply(options)
                .fitCenter()
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        showImage(cacheView, resource)
                        loadCallback?.invoke(true, position)
                        // Returning true tells Glide the result is handled, so Glide does not set
                        // the resource on the target itself; showImage sets it instead.
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        showError(cacheView)
                        loadCallback?.invoke(false, position)
                        // Returning true here also stops Glide from applying its own error
                        // handling to the target, so only showError's image appears.
                        return true
                    }

                })
                .into(cacheView.findViewById<RecyclerSafePhotoView>(R.id.picture_detail_photoView))
        }
        return cacheView
    }

    /**
     * 显示加载到图片对应view
     */
    private fun showImage(view: View, drawable: Drawable?) {
        // Hides the error image and shows the photo. The click handler moves from the page root to
        // the photo view, so only the visible view reacts.
        view.findViewById<ImageView>(R.id.picture_detail_error_img).visibility = View.GONE
        val photoView: RecyclerSafePhotoView = view.findViewById(R.id.picture_detail_photoView)
        photoView.visibility = View.VISIBLE
        photoView.setImageDrawable(drawable)
        view.setOnClickListener(null)
        photoView.setOnClickListener {
            clickCallback?.invoke()
        }
    }

    /**
     * 显示加载失败时的图片对应view
     */
    private fun showError(view: View) {
        // This is the reverse of showImage: the photo view is hidden and cleared, and clicks are
        // taken by the page root.
        val imageView: ImageView = view.findViewById(R.id.picture_detail_error_img)
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.vmsphone_default_no_pic_white_md)
        val photoView: RecyclerSafePhotoView = view.findViewById(R.id.picture_detail_photoView)
        photoView.visibility = View.GONE
        photoView.setImageDrawable(null)
        photoView.setOnClickListener(null)
        view.setOnClickListener {
            clickCallback?.invoke()
        }
    }

    /**
     * 填充一个新的pageView
     */
    private fun inflatePageView(): View {
        return View.inflate(context, R.layout.vmsphone_view_photoview, null)
    }

    /**
     * 获得指定位置照片的bitmap
     */
    fun getBitmap2(position: Int): Bitmap {
        // The page at this position must be in the cache and its photo view must hold a
        // BitmapDrawable. Otherwise the null lookup or the cast throws.
        val pageView = viewCache[position]
        val photoView = pageView.findViewById<RecyclerSafePhotoView>(R.id.picture_detail_photoView)
        return (photoView.drawable as BitmapDrawable).bitmap
    }

    /**
     * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged then makes the
     * ViewPager recreate every page from freshly inflated views.
     */
    fun clearViews() {
        currentContainer?.removeAllViews()
        viewCache.clear()
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE for every object forces the pager to destroy and rebuild all
        // pages on each data change.
        return PagerAdapter.POSITION_NONE
    }

}
