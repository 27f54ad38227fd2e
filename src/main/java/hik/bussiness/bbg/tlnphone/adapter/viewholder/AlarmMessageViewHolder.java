/*
 * Holds the views of one alarm row, looked up once when the holder is built so binding can set
 * them directly.
 */
package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageItemViewPagerAdapter;

/**
 * An alarm row: rule, handled or not, level, time, status and the pager of its sources.
 */
public class AlarmMessageViewHolder extends BaseViewHolder {
    public TextView tvTitle;
    public TextView tvIsHandle;
    public TextView tvLevel;
    public TextView tvTime;
    public TextView tvStatus;
    public ViewPager vpContent;
    /**
     * Each holder builds its own pager adapter, so two rows never share one adapter instance.
     */
    public AlarmMessageItemViewPagerAdapter adapter;

    public AlarmMessageViewHolder(View view) {
        super(view);
        // Every lookup uses an id from the alarm row layout; a view missing from the inflated
        // layout leaves its field null.
        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_title_tv);
        tvIsHandle = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_ishandle_tv);
        tvLevel = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_level_tv);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_time_tv);
        tvStatus = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_status_tv);
        vpContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_vp);
        adapter = new AlarmMessageItemViewPagerAdapter();
    }
}
