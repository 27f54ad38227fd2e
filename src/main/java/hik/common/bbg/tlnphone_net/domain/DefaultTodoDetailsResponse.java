/*
 * Holds the full detail of a single to-do as the platform sends it, read back through getters
 * only; with no setters or constructor logic, every value comes from deserializing the data of a
 * HiNewSystem answer to getDefaultTodoDetails.
 */
package hik.common.bbg.tlnphone_net.domain;

/**
 * One to-do in full.
 */
public class DefaultTodoDetailsResponse {
    private String msgId;
    private String moduleName;
    private String msgTitle;
    private String msgStatusStr;
    private String msgDetail;
    private String msgCreateTime;
    private String msgCreateTimeIso;
    /**
     * The time fields, serverTime included, stay as text; nothing here parses or compares them.
     */
    private String serverTime;
    private String extendJson;
    private String picUrl;

    public String getModuleName() {
        return moduleName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgStatusStr() {
        return msgStatusStr;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public String getMsgCreateTimeIso() {
        return msgCreateTimeIso;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
