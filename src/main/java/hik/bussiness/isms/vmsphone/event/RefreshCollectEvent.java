package hik.bussiness.isms.vmsphone.event;

/**
 * Tells the collection list to reload (4101), from its root when root is set.
 */
public class RefreshCollectEvent {

    private int eventId;
    private boolean root;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
