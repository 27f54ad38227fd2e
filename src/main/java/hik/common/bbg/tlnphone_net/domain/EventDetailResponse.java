/*
 * Models one page of the alarm event list that queryEventCenterList returns inside HiNewSystem:
 * total and the list of EventDetailList rows, each with its rule, type, level, times and the
 * EventLogSrc sources behind it. Rows can also be built and changed locally through the
 * no-argument constructor and the five setters.
 */
package hik.common.bbg.tlnphone_net.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of alarm events.
 */
public class EventDetailResponse {
    private int total;
    /**
     * No initializer here, so it stays null when the answer omits list.
     */
    private List<EventDetailList> list;

    public int getTotal() {
        return total;
    }

    public List<EventDetailList> getList() {
        return list;
    }

    /**
     * One alarm event; handleStatus 0 is not handled, 1 handled, and a null endTime means it is
     * still going on.
     */
    public static class EventDetailList {
        private String id;
        private String ruleName;
        private String eventTypeName;
        /**
         * An int, so a row whose answer lacks handleStatus reads as 0, the not-handled value.
         */
        private int handleStatus;
        private String eventLevelColor;
        private String eventLevelValue;
        private String startTime;
        private String endTime;
        /**
         * Starts as an empty list, so getEventLogSrcList on a row built with the constructor
         * returns a list, not null, until something replaces it.
         */
        private List<EventLogSrc> eventLogSrcList = new ArrayList<>();

        public EventDetailList() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setEventTypeName(String eventTypeName) {
            this.eventTypeName = eventTypeName;
        }

        public String getEventTypeName() {
            return eventTypeName;
        }

        public int getHandleStatus() {
            return handleStatus;
        }

        public void setHandleStatus(int handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getEventLevelColor() {
            return eventLevelColor;
        }

        public String getEventLevelValue() {
            return eventLevelValue;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<EventLogSrc> getEventLogSrcList() {
            return eventLogSrcList;
        }
    }
}
