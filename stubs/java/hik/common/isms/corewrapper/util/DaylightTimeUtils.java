package hik.common.isms.corewrapper.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the vendor core wrapper's daylight-saving check.
 */
public final class DaylightTimeUtils {

    private DaylightTimeUtils() {
    }

    public static boolean isInDaylightTime(TimeZone zone, long millis) {
        return zone.inDaylightTime(new Date(millis));
    }
}
