package hik.common.isms.corewrapper;

import io.reactivex.functions.Consumer;

/**
 * Stand-in for the vendor core wrapper's error consumer: turns any failure into an ApiException.
 */
public class ErrorConsumer implements Consumer<Throwable> {

    private ApiException apiException;

    @Override
    public void accept(Throwable throwable) throws Exception {
        apiException = ApiErrorConsumer.toApiException(throwable);
    }

    public ApiException getApiException() {
        return apiException;
    }
}
