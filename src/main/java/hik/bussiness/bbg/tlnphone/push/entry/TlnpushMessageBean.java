/*
 * Carries one push message as seven text fields. Only msgId can be read back through a getter; the
 * shown code only writes the other fields.
 */
package hik.bussiness.bbg.tlnphone.push.entry;

/**
 * A push message as the push module hands it to other modules (sent as JSON).
 */
public class TlnpushMessageBean {

    /**
     * Read back through getMsgId, unlike the other fields.
     */
    private String msgId;
    private String moduleId;
    private String msgTitle;
    private String msgDetail;
    private String msgStatus;
    private String msgCreateTime;
    /**
     * Only a setter is declared for this field, as for every field except msgId.
     */
    private String extendNoShow;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgCreateTime(String msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public void setExtendNoShow(String extendNoShow) {
        this.extendNoShow = extendNoShow;
    }
}
