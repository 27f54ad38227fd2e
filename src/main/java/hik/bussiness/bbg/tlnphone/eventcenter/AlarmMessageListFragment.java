/*
 * Shows the paged list of alarm events for the current user and opens a detail screen for a chosen
 * row. The base list fragment drives paging and calls initData, which rebuilds the query time
 * window each time and asks the presenter for that page. The base class then takes the rows from
 * dataGetList. A tap on a row, or on its pager view, serializes that row to JSON and starts the
 * detail activity for a result. The row is kept in currentItem so that an OK result can mark it
 * handled and redraw just that row.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;
import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageItemViewPagerClickCallBack;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageListAdapter;
import hik.bussiness.bbg.tlnphone.presenter.impl.AlarmMessageListPresenterImpl;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmMessageListFragment extends BaseListFragment<AlarmMessageListPresenterImpl, EventDetailResponse.EventDetailList,EventDetailResponse> implements TimeDiffSwitchListener,AlarmMessageItemViewPagerClickCallBack {
    private String startTime;
    private String endTime;
    /**
     * Request code matched in onActivityResult to tell the detail screen's result apart from any
     * other result.
     */
    private final int REQUEST_CODE = 0;
    /**
     * 用户选中的那条，用于在跳转后处于未处理状态时修改对应条目的显示状态
     */
    private EventDetailResponse.EventDetailList currentItem;

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new AlarmMessageListAdapter(R.layout.bbg_tlnphone_event_center_item_alarmmessage, datas, this);
    }

    @Override
    protected AlarmMessageListPresenterImpl initPresenter() {
        return new AlarmMessageListPresenterImpl();
    }

    @Override
    public void todo() {
        super.todo();
    }

    /**
     * Builds the query window: the start comes from a constant timestamp and the end is the last
     * second of today in the default time zone. Both are rendered by calendar2string.
     */
    private void initParams() {
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


        String todayStr = dateFormat.format(new Date());

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateFormat_.parse("2018-01-10 23:59:59");
            // Appending the time of day to today's yyyy-MM-dd string and parsing it with the
            // longer pattern gives 23:59:59 of today.
            endDate = dateFormat_.parse(todayStr+ " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        calendar.setTime(startDate);
        startTime = calendar2string(calendar);

        calendar.setTime(endDate);
        endTime = calendar2string(calendar);

    }

    @Override
    protected void initData(int PageSize,int PageIndex) {
        // The window is recomputed on every page request, so a refresh after midnight moves its
        // end to the new day.
        initParams();

        if (UserInfo.getInstance().getUserIndexCode() != null) {
            mPresenter.getAlarmMessageList("api/v3/eventLogs", startTime,endTime, String.valueOf(PageSize), String.valueOf(PageIndex), UserInfo.getInstance().getUserIndexCode());
        } else {
            // Clearing isLoadMore sends getListFailed down its refresh branch, which ends the
            // pull-to-refresh and, when the list is empty, shows the network-error view.
            isLoadMore = false;
            getListFailed("用户身份错误");
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EventDetailResponse.EventDetailList eventDetailList = (EventDetailResponse.EventDetailList) mAdapter.getItem(position);
        initJump(eventDetailList);

        // currentItem is set after the activity is started; its result is delivered later, so the
        // field is already set when onActivityResult reads it.
        currentItem = eventDetailList;
    }

    @Override
    public void onItemViewPagerClick(EventDetailResponse.EventDetailList item) {
        initJump(item);

        currentItem = item;

    }

    private void initJump(EventDetailResponse.EventDetailList item) {
        Intent intent = new Intent();
        // The detail screen receives the row as a Gson JSON string under the extra
        // alarmmessage_item, together with click_type 1.
        Gson gson = new Gson();
        String json = gson.toJson(item);
        intent. setClass(getActivity(), AlarmMessageDetailsActivity.class);
        intent.putExtra("click_type",1);
        intent.putExtra("alarmmessage_item", json);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == REQUEST_CODE &&resultCode == Activity.RESULT_OK) {
            // Only an unhandled row (status 0) is switched to 1. indexOf finds the row in datas by
            // equals, and notifyItemChanged redraws that single position.
            if (currentItem.getHandleStatus() == 0) {
                currentItem.setHandleStatus(1);
                int i = datas.indexOf(currentItem);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    private String calendar2string(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        StringBuilder stringBuilder = new StringBuilder(sdf.format((calendar.getTime())));
        // The pattern yields the offset without a colon, for example 2018-01-10T23:59:59.000+0800.
        // That string has 28 characters, and index 26 falls between +08 and 00, so inserting there
        // gives +08:00.
        stringBuilder.insert(26, ":");
        return stringBuilder.toString();
    }


    @Override
    public List<EventDetailResponse.EventDetailList> dataGetList(EventDetailResponse eventDetailResponse) {
        // A null response and a null list both become an empty list, so the base class can call
        // size() and addData on the result without null checks.
        if (eventDetailResponse == null) {
          return new ArrayList<>();
        }
        if (eventDetailResponse.getList() == null) {
            return new ArrayList<>();
        }
        return eventDetailResponse.getList();
    }

    public void setShowUser(boolean isShowUser){
        // Sets the flag that the base class's onPush reads to choose between an in-list tip and a
        // system notification.
        this.isShowUser = isShowUser;
        Logger.d("BaseListFragment" + "------" + this.getClass().getSimpleName(),isShowUser + "");
    }

    /**
     * ISO时间开关变化通知
     */
    @Override
    public void isTimeDiffSwitchOn(boolean isOn) {
        // Compares the stored setting with the new one and redraws all rows only when the two
        // differ.
        if (UserInfo.getInstance().isIsoTimeOpen() != isOn) { // 开关状态发生了变化，则需要重新刷新Adapter UI
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
