package hik.common.isms.corewrapper;

/**
 * Stand-in for the vendor core wrapper's service error: the platform's code and message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }
}
