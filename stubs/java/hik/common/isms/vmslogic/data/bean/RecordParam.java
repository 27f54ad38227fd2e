package hik.common.isms.vmslogic.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * Stand-in for the vendor vmslogic record answer: a camera's record segments, oldest first, and
 * where they are stored (0 central storage, 1 the device).
 */
public class RecordParam {

    @SerializedName("list")
    private LinkedList<RecordSegment> segmentList = new LinkedList<>();
    private int recordPos;

    public LinkedList<RecordSegment> getSegmentList() {
        return segmentList;
    }

    public int getRecordPos() {
        return recordPos;
    }
}
