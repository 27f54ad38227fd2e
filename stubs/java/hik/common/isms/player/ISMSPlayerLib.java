package hik.common.isms.player;

/**
 * Stand-in for the vendor player library's set-up (not served): keeps the flags it is given; the
 * player stand-in renders nothing.
 */
public final class ISMSPlayerLib {

    private static volatile boolean logEnabled;
    private static volatile boolean printEZ;

    private ISMSPlayerLib() {
    }

    public static void init(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static void setPrintEZ(boolean print) {
        printEZ = print;
    }
}
