package hik.common.isms.vmslogic.data.bean;

import java.util.Calendar;

/**
 * Stand-in for the vendor vmslogic record query condition: the time it points at.
 */
public class RecordQueryCondition {

    private Calendar currCalendar;

    public Calendar getCurrCalendar() {
        return currCalendar;
    }

    public void setCurrCalendar(Calendar currCalendar) {
        this.currCalendar = currCalendar;
    }
}
