package hik.common.isms.corewrapper.model;

import retrofit2.Response;

/**
 * Stand-in for the vendor core wrapper's answer envelope {code, msg, data}; "0" is success.
 */
public class ApiResponse<T> {

    private String code;
    private String msg;
    private T data;
    private transient boolean error;

    /**
     * The envelope of a finished call: its body when the server answered with one, else an error
     * carrying the HTTP status.
     */
    public static ApiResponse from(Response<?> response) {
        if (response.isSuccessful() && response.body() instanceof ApiResponse) {
            return (ApiResponse) response.body();
        }
        ApiResponse<Object> result = new ApiResponse<>();
        result.error = !response.isSuccessful();
        result.code = response.isSuccessful() ? "0" : String.valueOf(response.code());
        result.msg = response.message();
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * The server could not be asked, or answered with an HTTP error.
     */
    public boolean isError() {
        return error;
    }

    /**
     * Anything but a success.
     */
    public boolean isFailed() {
        return error || !"0".equals(code);
    }
}
