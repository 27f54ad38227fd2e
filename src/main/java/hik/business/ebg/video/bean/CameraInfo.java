/*
 * Holds one camera as the platform's camera list returns it. The player's resource is built from
 * its id, name, decode tag, transfer type and online state, and copyFrom overwrites one instance
 * with another.
 */
package hik.business.ebg.video.bean;

/**
 * A camera the user may watch, as the platform lists it.
 */
public class CameraInfo {

    private String cameraUuid;
    private String cameraName;
    // 0 offline, 1 online
    private int onlineStatus;
    private boolean collected;
    private String decodeTag;
    private String transType;

    public String getCameraUuid() {
        return cameraUuid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getDecodeTag() {
        return decodeTag;
    }

    public String getTransType() {
        return transType;
    }

    /**
     * Takes every field of the other camera.
     */
    public void copyFrom(CameraInfo other) {
        cameraUuid = other.cameraUuid;
        cameraName = other.cameraName;
        onlineStatus = other.onlineStatus;
        collected = other.collected;
        decodeTag = other.decodeTag;
        transType = other.transType;
    }
}
