/*
 * Carries the id, handle status and remark that handleMessage returns inside HiNewSystem once an
 * event is handled.
 */
package hik.common.bbg.tlnphone_net.domain;

/**
 * The event as it stands after handling.
 */
public class HandleRemarkResponse {
    private String id;
    private int handleStatus;
    private String remark;

    public String getId() {
        return id;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public String getRemark() {
        return remark;
    }
}
