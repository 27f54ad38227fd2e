/*
 * Detail view of a pushed message record, adding capture and similar image addresses, similarity,
 * certificate type and handling opinion and time to the fields inherited from PushMsgRecordDto.
 * Every added field is a String with a plain getter and setter, so no conversion or checking
 * happens here.
 */
package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

@Keep
public class PushMsgRecordDetailDto extends PushMsgRecordDto {

    /**
     * captureUrl : 抓拍图片
     * picUrl : 相似图片
     * similarity : 相似度
     * certificateType : 证件类型
     * dealOpinion : 处理意见
     * dealTime : 处理时间
     */

    private String captureUrl;
    private String picUrl;
    /**
     * Stored as text, so a caller that needs to compare or sort by similarity has to parse it
     * first.
     */
    private String similarity;
    /**
     * Held as a string here; DealStatusFormatter.certificateTypeText takes an int, so a caller
     * must convert before using it.
     */
    private String certificateType;
    private String dealOpinion;
    private String dealTime;

    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getDealOpinion() {
        return dealOpinion;
    }

    public void setDealOpinion(String dealOpinion) {
        this.dealOpinion = dealOpinion;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }
}
