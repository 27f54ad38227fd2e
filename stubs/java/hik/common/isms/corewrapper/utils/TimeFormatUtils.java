package hik.common.isms.corewrapper.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor core wrapper's time formats: ISO 8601 for the platform, plain text for
 * display.
 */
public final class TimeFormatUtils {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String DISPLAY = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTES = "yyyy-MM-dd HH:mm";

    private TimeFormatUtils() {
    }

    /**
     * Today at 00:00:00.
     */
    public static Calendar getDefaultStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat(MINUTES, Locale.US).format(date);
    }

    public static String formatCalendar(Calendar calendar) {
        return new SimpleDateFormat(ISO, Locale.US).format(calendar.getTime());
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss" in the default zone.
     */
    public static String format(Date date) {
        return formatDisplayTime(date.getTime());
    }

    public static String formatDisplayTime(long millis) {
        return new SimpleDateFormat(DISPLAY, Locale.US).format(new Date(millis));
    }

    /**
     * The instant of an ISO 8601 text; 0 when it can't be read.
     */
    public static long parseToMillis(String text) {
        try {
            return new SimpleDateFormat(ISO, Locale.US).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
