package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor video logic's play condition: how a camera is to be played.
 */
public class CameraPlayCondition {

    public boolean ezvizDirectPreview;
    public boolean ezvizDirectPlayback;
    public boolean deviceDirectlyConnect;
    public boolean openHardDecode;
    public boolean showSmartDetect;

    private final boolean condition;

    public CameraPlayCondition(boolean condition) {
        this.condition = condition;
    }

    public boolean getCondition() {
        return condition;
    }
}
