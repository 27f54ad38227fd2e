package hik.bussiness.bbg.tlnphone.presenter;

/**
 * An alarm event's details, its handling with a remark, and its pictures.
 */
public interface AlarmDetailsPresenter {
    void getAlarmDetails(String userIndexCode, String startTime, String eventLogId);

    void remarkHandle(String remark, String handleStatus, String startTime, String eventLogId);

    void getImageGlideUrl(String userIndexCode, String picUrl, String serviceIndexCode);
}
