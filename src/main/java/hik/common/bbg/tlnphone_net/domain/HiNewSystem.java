package hik.common.bbg.tlnphone_net.domain;

/**
 * The platform's answer envelope: a code ("0" for success), a message and the data.
 */
public class HiNewSystem<T> {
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
