/*
 * Data holder for one capture record: the image address, the channel it came from and the
 * recognition time, all kept as plain strings with getters and setters.
 */
package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

@Keep
public class ListCaptureRecordResponse {

    private String captureUrl;
    private String channelName;
    /**
     * Kept as received; nothing here parses or checks the time format.
     */
    private String recognitionTime;

    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRecognitionTime() {
        return recognitionTime;
    }

    public void setRecognitionTime(String recognitionTime) {
        this.recognitionTime = recognitionTime;
    }
}
