package hik.bussiness.bbg.tlnphone.adapter;

import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;

/**
 * Told when the user taps an alarm row's pager.
 */
public interface AlarmMessageItemViewPagerClickCallBack {
    void onItemViewPagerClick(EventDetailResponse.EventDetailList item);
}
