package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor vmslogic record segment: one span of recorded video (milliseconds).
 */
public class RecordSegment {

    private long beginTime;
    private long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
