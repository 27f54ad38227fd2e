/*
 * A read-only holder for one message's fields; with no setters or constructor, the fields stay
 * null unless filled from outside, such as by field-based mapping.
 */
package hik.common.bbg.tlnphone_net.domain;

/**
 * One message in full.
 */
public class DefaultMessageDetailsResponse {
    private String msgId;
    private String comId;
    private String moduleId;
    private String moduleName;
    private String msgTitle;
    private String msgDetail;
    private String msgCreateTime;
    /**
     * The creation time is kept twice, as given and in ISO form, both as unparsed strings.
     */
    private String msgCreateTimeIso;
    private String serverTime;
    /**
     * Extra data stays a raw string, left to the reader to parse.
     */
    private String extendJson;
    private String picUrl;

    public String getComId() {
        return comId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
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
