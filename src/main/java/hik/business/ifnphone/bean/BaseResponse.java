package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

/**
 * The platform's answer envelope: code "0" is success, msg says what happened, data is the payload.
 */
@Keep
public class BaseResponse<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
