/*
 * Asks for one page of alarm events for a user, within a time range.
 */
package hik.bussiness.bbg.tlnphone.presenter;

/**
 * Pages of alarm events.
 */
public interface AlarmMessageListPresenter {
    void getAlarmMessageList(String url, String startTime, String endTime, String pageSize, String pageNo, String userIndexCode);
}
