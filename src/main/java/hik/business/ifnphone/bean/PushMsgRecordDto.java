package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

/**
 * One pushed recognition record: the message, the person, the capture and how it was dealt with.
 */
@Keep
public class PushMsgRecordDto {

    /**
     * messageId : 消息id
     * personId : 人员id
     * personName : 人员姓名
     * captureTime : 抓拍时间
     * countRounds : 识别次数
     * dealStatus : 处理状态 1 忽略 2 接待/处理, null 未处理
     * dealPerson : 处理人
     */

    private String messageId;
    private String personId;
    private String personName;
    private String captureTime;
    private Integer countRounds;
    private String dealStatus;
    private String dealPerson;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public Integer getCountRounds() {
        return countRounds;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public String getDealPerson() {
        return dealPerson;
    }
}
