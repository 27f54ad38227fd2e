/*
 * Pages a fixed list of prebuilt resource list views in a ViewPager. Each page object is the view
 * itself: it is added to the container when instantiated and removed when destroyed.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import hik.bussiness.isms.vmsphone.picturequery.resource.list.PictureQueryResourceListView

class PictureQueryResourcePagerAdapter(private val viewList:List<PictureQueryResourceListView>):PagerAdapter() {
    override fun getCount(): Int {
        return viewList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList.get(position)
        container.addView(view)
        return view
    }

    /**
     * Returning POSITION_NONE for every page makes each notifyDataSetChanged destroy and
     * re-instantiate all pages instead of keeping them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity match is enough because instantiateItem returns the view as its own page key.
        return view == `object`
    }
}
