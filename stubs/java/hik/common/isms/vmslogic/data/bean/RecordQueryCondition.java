package hik.common.isms.vmslogic.data.bean;

import java.util.Calendar;

/**
 * Stand-in for the vendor vmslogic record query condition: the time it points at and where the
 * records are stored (0 central storage, 1 the device).
 */
public class RecordQueryCondition {

    private Calendar currCalendar;
    private int recordPos;

    public Calendar getCurrCalendar() {
        return currCalendar;
    }

    public void setCurrCalendar(Calendar currCalendar) {
        this.currCalendar = currCalendar;
    }

    public int getRecordPos() {
        return recordPos;
    }

    public void setRecordPos(int recordPos) {
        this.recordPos = recordPos;
    }
}
