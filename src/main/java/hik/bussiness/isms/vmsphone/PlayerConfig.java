package hik.bussiness.isms.vmsphone;

/**
 * How the video module asks the player to play: through the platform, with software decoding
 * and no smart-detection overlay. The app offers no screen to change these, so they keep their
 * defaults.
 */
public final class PlayerConfig {

    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private final boolean ezvizDirectPlayback = false;
    private final boolean ezvizDirectPreview = false;
    private final boolean deviceDirectlyConnect = false;
    private final boolean openHardDecode = false;
    private final boolean showSmartDetect = false;

    private PlayerConfig() {
    }

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEzvizDirectPlayback() {
        return ezvizDirectPlayback;
    }

    public boolean isEzvizDirectPreview() {
        return ezvizDirectPreview;
    }

    public boolean isDeviceDirectlyConnect() {
        return deviceDirectlyConnect;
    }

    public boolean isOpenHardDecode() {
        return openHardDecode;
    }

    public boolean isShowSmartDetect() {
        return showSmartDetect;
    }
}
