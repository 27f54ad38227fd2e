package hik.common.isms.corewrapper.base;

import retrofit2.Response;

/**
 * Stand-in for the vendor core wrapper's answer envelope {code, msg, data} with a numeric code;
 * 0 is success.
 */
public class ApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    /**
     * The body of a finished call, or a failure carrying the HTTP status.
     */
    public static <T> ApiResponse<T> fromResponse(Response<ApiResponse<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        ApiResponse<T> failure = new ApiResponse<>();
        failure.code = response.code();
        failure.msg = response.message();
        return failure;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return code != 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
