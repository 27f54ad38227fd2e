package hik.common.hi.core.function.timeconvert;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the vendor time conversion helper: ISO 8601 times with an offset, such as
 * 2026-12-13T08:30:00.000+08:00, to UTC milliseconds.
 */
public class TimeConvert {

    /**
     * The moment of the ISO time, in milliseconds since 1970 UTC; throws on another form.
     */
    public static long ISOTimeToUTCTime(String isoTime) {
        return OffsetDateTime.parse(isoTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
    }
}
