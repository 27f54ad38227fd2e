/*
 * Holds one operation-log record as a Gson-serialized bean: callers fill it through setters and
 * then serialize it, since the class has no getters. Every field starts as an empty string. A
 * record serialized without setter calls therefore still writes every key with "" instead of
 * leaving it out, because Gson drops null fields by default.
 */
package hik.business.bbg.publicbiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 日志
 */

public class LogEntry {

    @SerializedName("action")
    private String action = "";

    @SerializedName("componentId")
    private String componentId = "";

    @SerializedName("serviceId")
    private String serviceId = "";

    @SerializedName("moduleId")
    private String moduleId = "";

    /**
     * Kept as a plain string; no time format is checked or produced here.
     */
    @SerializedName("operationTime")
    private String operationTime = "";

    @SerializedName("result")
    private String result = "";

    @SerializedName("terminalType")
    private String terminalType = "";

    @SerializedName("userId")
    private String userId = "";

    @SerializedName("actionDetail")
    private String actionDetail = "";

    @SerializedName("actionMultiLang")
    private String actionMultiLang = "";

    @SerializedName("actionMessageId")
    private String actionMessageId = "";

    @SerializedName("ip")
    private String ip = "";

    @SerializedName("mac")
    private String mac = "";

    /**
     * userOrgId, userOrgName, userName, objectId, objectOrgId, objectOrgName and traceId have no
     * setter in this class, so they stay empty unless filled by Gson deserialization or
     * reflection.
     */
    @SerializedName("userOrgId")
    private String userOrgId = "";
    @SerializedName("userOrgName")
    private String userOrgName = "";

    @SerializedName("userName")
    private String userName = "";

    @SerializedName("objectId")
    private String objectId = "";

    @SerializedName("objectName")
    private String objectName = "";

    @SerializedName("objectOrgId")
    private String objectOrgId = "";

    @SerializedName("objectOrgName")
    private String objectOrgName = "";

    @SerializedName("objectType")
    private String objectType = "";

    @SerializedName("personId")
    private String personId = "";

    @SerializedName("traceId")
    private String traceId = "";

    /**
     * Setters store the argument as given; passing null replaces the empty default, and Gson then
     * leaves that key out of the JSON.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActionDetail(String actionDetail) {
        this.actionDetail = actionDetail;
    }

    public void setActionMultiLang(String actionMultiLang) {
        this.actionMultiLang = actionMultiLang;
    }

    public void setActionMessageId(String actionMessageId) {
        this.actionMessageId = actionMessageId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
