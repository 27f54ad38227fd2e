/*
 * Pager adapter that builds one image page per resource id and caches each inflated view in a
 * list. It remembers the last page's view so GuideActivity can find the enter button on it. New
 * views are appended to the list, so the list index matches the position only while pages are
 * first instantiated in ascending order; a cached view is returned as is, without being re-added
 * to the container.
 */
package hik.business.bbg.appportal.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private static final String TAG = "GuideAdapter";
    private List<View> views;
    private final LayoutInflater inflater;
    private final int[] imageRes;
    /**
     * Set whenever the last position is instantiated, including when a cached view is reused; null
     * until then.
     */
    private View currentView;

    public GuideAdapter(int[] imageRes, Context context) {
        this.imageRes = imageRes;
        this.inflater = LayoutInflater.from(context);
        this.views = new ArrayList<>();

    }

    @Override
    public int getCount() {
        // A null resource array gives zero pages.
        return imageRes != null ? imageRes.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the last page is removed from the container and the cache; other positions stay
        // attached and cached.
        if (position == imageRes.length - 1) {
            container.removeView(currentView);
            views.remove(currentView);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every item as changed whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }


    /**
     * 已创建的页面直接复用，否则创建新页面并缓存；记录最后一页的view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // A page built earlier is returned from the cache instead of being inflated again.
        if (views.size() > position) {
            view = views.get(position);
        } else {
            view = inflater.inflate(R.layout.bbg_appportal_guide_item_6, null, false);
            LogUtils.debug(TAG, "instantiateItem() is call :" + position);

            ImageView iv = view.findViewById(R.id.guide_img);
            iv.setImageResource(imageRes[position]);
            views.add(view);
            container.addView(view);
        }

        if (position == imageRes.length - 1) {
            currentView = view;
        }

        return view;
    }

    public View getCurrentView() {
        return currentView;
    }

}
