package hik.bussiness.isms.vmsphone;

/**
 * What the video module learned about the phone while it ran, e.g. that a stream could not be
 * decoded.
 */
public final class VMSInfoCache {

    private static final VMSInfoCache INSTANCE = new VMSInfoCache();

    private volatile boolean decodeNotSupported;

    private VMSInfoCache() {
    }

    public static VMSInfoCache getIns() {
        return INSTANCE;
    }

    public boolean isDecodeNotSupported() {
        return decodeNotSupported;
    }
}
