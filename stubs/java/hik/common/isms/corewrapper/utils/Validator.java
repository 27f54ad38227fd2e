package hik.common.isms.corewrapper.utils;

/**
 * Stand-in for the vendor argument checks.
 */
public final class Validator {

    private Validator() {
    }

    /**
     * The value itself; a NullPointerException with the message when it is null.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
