package hik.common.hi.core.function.msg.entity;

/**
 * Stand-in for the vendor push client's connection settings: channel type, address and the push
 * service's credentials.
 */
public class HiPushAttribute {

    private HiPushType pushType = HiPushType.WEBSOCKET;
    private String deviceToken;
    private String appKey;
    private String secretKey;
    private String appId;
    private String pushUrl;

    public HiPushType getPushType() {
        return pushType;
    }

    public void setPushType(HiPushType pushType) {
        this.pushType = pushType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    @Override
    public String toString() {
        return "HiPushAttribute{pushType=" + pushType + ", deviceToken=" + deviceToken + ", appKey=" + appKey
                + ", appId=" + appId + ", pushUrl=" + pushUrl + "}";
    }
}
