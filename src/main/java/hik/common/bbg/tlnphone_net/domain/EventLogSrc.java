package hik.common.bbg.tlnphone_net.domain;

/**
 * One source of an alarm event: its event type, the resource that raised it and its region.
 */
public class EventLogSrc {
    private Object eventTypeName;
    private String resName;
    private String regionName;

    public Object getEventTypeName() {
        return eventTypeName;
    }

    public String getResName() {
        return resName;
    }

    public String getRegionName() {
        return regionName;
    }
}
