/*
 * Models the full record of one alarm event that queryEventCenterDetail returns inside
 * HiNewSystem, with its rule, handle status, level, times, sources and handling remark; it has
 * getters only, so every value comes from the answer.
 */
package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * One alarm event in full, with the remark it was handled with.
 */
public class EventLogDetailResponse {
    private String id;
    private String ruleName;
    private int handleStatus;
    private String remark;
    private String eventLevelValue;
    private String startTime;
    private String endTime;
    /**
     * Has no initializer, unlike the list in EventDetailList, so it is null when the answer omits
     * it.
     */
    private List<EventLogSrc> eventLogSrcList;

    public String getId() {
        return id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public String getRemark() {
        return remark;
    }

    public String getEventLevelValue() {
        return eventLevelValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<EventLogSrc> getEventLogSrcList() {
        return eventLogSrcList;
    }
}
