package hik.common.isms.basic.event;

/**
 * Stand-in for the vendor ISMS event that tells the host a screen rotates (4097).
 */
public class ScreenRotateEvent {

    private final int eventId;
    private boolean start;
    private boolean landscape;

    public ScreenRotateEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
