package hik.common.isms.vmslogic.data;

/**
 * Stand-in for the vendor vmslogic result callback: one answer or an error code and message.
 */
public interface InfoCallback<T> {

    void onSuccess(T result);

    void onError(int errorCode, String errorMsg);
}
