package hik.common.isms.corewrapper.util;

/**
 * Stand-in for the vendor core wrapper's time-zone display setting (off unless set).
 */
public final class TimeZoneConfig {

    private static boolean showTimeZone;

    private TimeZoneConfig() {
    }

    public static boolean isShowTimeZone() {
        return showTimeZone;
    }

}
