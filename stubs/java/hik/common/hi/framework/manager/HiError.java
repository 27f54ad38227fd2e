package hik.common.hi.framework.manager;

/**
 * Stand-in for the vendor framework's error record: a code and its message.
 */
public class HiError {

    private final int errorCode;
    private final String errorMessage;

    public HiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
