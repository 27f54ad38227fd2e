/*
 * Pages a ViewPager over a fixed list of CollectResourceListView instances, where each page's key
 * object is the view itself. The view is added to the container on instantiate and removed on
 * destroy. Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
 * keeping the cached ones.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

class CollectPagerAdapter extends PagerAdapter {

    private List<CollectResourceListView> collectViews;

    CollectPagerAdapter(List<CollectResourceListView> collectViews) {
        this.collectViews = collectViews;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(collectViews.get(position));
        return collectViews.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a NullPointerException.
        return collectViews != null ? collectViews.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
