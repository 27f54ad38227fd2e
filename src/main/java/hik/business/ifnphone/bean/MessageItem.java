package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

/**
 * A recognition message pushed to the module; extendNoShow holds the person as JSON
 * ({@link MessageItemDo}).
 */
@Keep
public class MessageItem {

    private String msgId;
    private String msgTitle;
    private String msgDetail;
    private String extendNoShow;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public String getExtendNoShow() {
        return extendNoShow;
    }
}
