package hik.business.ebg.video;

/**
 * The video module's shared settings: whether the landscape PTZ panel first shows its hint
 * (simple mode) until the user taps it.
 */
public class VideoManager {

    private static final VideoManager INSTANCE = new VideoManager();

    private boolean simpleMode = true;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }
}
