/*
 * Binds each alarm event to a list row: rule title, handled flag, a level badge coloured from the
 * event's colour string, start time, and whether the alarm has stopped. It then builds one page
 * view per event log source and hands them to the row's inner pager adapter. A touch listener on
 * that inner pager tells the click callback about the row's event when the finger lifts close to
 * where it went down, so swiping between sources is not taken as a click.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.AlarmMessageViewHolder;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.bussiness.bbg.tlnphone.widget.AlarmMessageListItemView;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogSrc;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息列表适配器
 */

public class AlarmMessageListAdapter extends BaseQuickAdapter<EventDetailResponse.EventDetailList, AlarmMessageViewHolder> {

    /**
     * Receives the row's event when its source pager is tapped, and is called only from the touch
     * listener set in convert.
     */
    private AlarmMessageItemViewPagerClickCallBack callBack;

    public AlarmMessageListAdapter(int layoutResId, @Nullable List<EventDetailResponse.EventDetailList> data, AlarmMessageItemViewPagerClickCallBack callBack) {
        super(layoutResId, data);
        this.callBack = callBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(AlarmMessageViewHolder helper, final EventDetailResponse.EventDetailList item) {
        helper.tvTitle.setText(item.getRuleName());
        // A handle status of exactly 1 shows the handled text in gray, and any other value shows
        // the not-handled text in red.
        if (item.getHandleStatus()==1){
            helper.tvIsHandle.setText(mContext.getString(R.string.bbg_tlnphone_event_center_isHandle));
            helper.tvIsHandle.setTextColor(mContext.getResources().getColor(R.color.bbg_tlnphone_event_center_gray_text));
        }else {
            helper.tvIsHandle.setText(mContext.getString(R.string.bbg_tlnphone_event_center_nothandle));
            helper.tvIsHandle.setTextColor(mContext.getResources().getColor(R.color.bbg_tlnphone_event_center_red));
        }
        helper.tvLevel.setBackgroundColor(Color.parseColor(item.getEventLevelColor()));
        helper.tvLevel.setText(item.getEventLevelValue() + mContext.getResources().getString(R.string.bbg_tlnphone_event_center_alarmmessage_list_level));
        helper.tvTime.setText(TimeUtils.getTime(mContext,item.getStartTime(), null, UserInfo.getInstance().isIsoTimeOpen()));

        // A non-null end time marks the alarm as stopped, while null means it is still underway.
        if (item.getEndTime()!=null){
            helper.tvStatus.setText(mContext.getString(R.string.bbg_tlnphone_event_center_alarmmessage_stopped));
        }else {
            helper.tvStatus.setText(mContext.getString(R.string.bbg_tlnphone_event_center_alarmmessage_underway));
        }

        List<EventLogSrc> list = item.getEventLogSrcList();
        List<AlarmMessageListItemView> views = new ArrayList<>();
        // Each log source gets its own page view, and setIndex receives i+1 and the list size, so
        // three sources give (1,3), (2,3) and (3,3).
        for (int i = 0; i < list.size(); i++){
            AlarmMessageListItemView view = new AlarmMessageListItemView(mContext);
            view.setType(String.valueOf(list.get(i).getEventTypeName()));
            view.setSource(list.get(i).getResName());
            // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
            // unknown-location text.
            if (!TextUtils.isEmpty(list.get(i).getRegionName())){
                view.setLocation(list.get(i).getRegionName());
            }else {
                view.setLocation(mContext.getString(R.string.bbg_tlnphone_event_center_unknown));
            }
            view.setIndex(i+1 , list.size());
            views.add(view);
        }

        // The pages are set before the adapter is attached, so the pager reads the new page count
        // when setAdapter is called.
        helper.adapter.setDatas(views);
        helper.vpContent.setAdapter(helper.adapter);
        helper.vpContent.setOnTouchListener(new View.OnTouchListener() {
            // A new listener is made on every bind, so x belongs to this row only and the listener
            // always reports the item it was bound with.
            int x;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    // For example, down at x=100 and up at x=112 gives a distance of 12, below 20,
                    // so the callback fires, while up at x=130 gives 30 and counts as a swipe.
                    case MotionEvent.ACTION_UP:
                        // a short horizontal movement counts as a click rather than a swipe
                        if (Math.abs((int) (event.getX() - x)) < 20){
                            callBack.onItemViewPagerClick(item);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and can scroll between pages.
                return false;
            }
        });
    }

}
