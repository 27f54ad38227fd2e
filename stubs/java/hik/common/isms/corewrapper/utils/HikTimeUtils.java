package hik.common.isms.corewrapper.utils;

import java.util.Calendar;

/**
 * Stand-in for the vendor core wrapper's time helper: the default start of a query span.
 */
public final class HikTimeUtils {

    private HikTimeUtils() {
    }

    public static Calendar getDefaultStartCalendar() {
        return TimeFormatUtils.getDefaultStartCalendar();
    }
}
