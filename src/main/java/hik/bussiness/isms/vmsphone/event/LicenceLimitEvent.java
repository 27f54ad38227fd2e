package hik.bussiness.isms.vmsphone.event;

/**
 * Tells the screens whether the licence limit overlay shows (posted after a licence check).
 */
public class LicenceLimitEvent {

    private final int eventId;
    private final boolean show;

    public LicenceLimitEvent(int eventId, boolean show) {
        this.eventId = eventId;
        this.show = show;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isShow() {
        return show;
    }
}
