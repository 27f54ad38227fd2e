package hik.bussiness.isms.vmsphone;

/**
 * How the video module asks the player to play: through the platform, with software decoding
 * and no smart-detection overlay. The app offers no screen to change these, so they keep their
 * defaults.
 */
public final class PlayerConfig {

    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private PlayerConfig() {
    }

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEzvizDirectPlayback() {
        return false;
    }

    public boolean isEzvizDirectPreview() {
        return false;
    }

    public boolean isDeviceDirectlyConnect() {
        return false;
    }

    public boolean isOpenHardDecode() {
        return false;
    }

    public boolean isShowSmartDetect() {
        return false;
    }
}
