package hik.common.isms.corewrapper;

import io.reactivex.functions.Consumer;

/**
 * Stand-in for the vendor core wrapper's error consumer whose ApiException is never null after
 * accept.
 */
public class ApiErrorConsumer implements Consumer<Throwable> {

    private ApiException apiException = new ApiException(-1, "unknown error");

    @Override
    public void accept(Throwable throwable) {
        apiException = toApiException(throwable);
    }

    public ApiException getApiException() {
        return apiException;
    }

    static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        return new ApiException(-1, throwable == null ? "unknown error" : String.valueOf(throwable.getMessage()));
    }
}
