package hik.common.hi.framework.manager;

/**
 * Stand-in for the vendor framework's error store: the last error a framework call left.
 */
public final class HiErrorManager {

    private static volatile HiError lastError;

    private HiErrorManager() {
    }

    public static HiError getLastError() {
        return lastError;
    }

    public static void setLastError(int code, String message) {
        lastError = new HiError(code, message);
    }
}
