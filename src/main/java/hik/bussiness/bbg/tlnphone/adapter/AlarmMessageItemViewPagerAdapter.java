/*
 * Feeds a ViewPager from a prebuilt list of item views: setDatas swaps the list, instantiateItem
 * attaches the view at a position to the pager and returns that view as the page key, and
 * destroyItem detaches it again.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import hik.bussiness.bbg.tlnphone.widget.AlarmMessageListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息列表内容页适配器
 */

public class AlarmMessageItemViewPagerAdapter extends PagerAdapter {

    private List<AlarmMessageListItemView> views = new ArrayList<>();

    @Override
    public float getPageWidth(int position) {

        // Each page takes 90% of the pager width, so part of the next page stays visible.
        return 0.9f;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Matches because instantiateItem returns the view itself as the page key.
        return view == o;
    }

    public void setDatas(List<AlarmMessageListItemView> items){
        views.clear();
        views.addAll(items);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
