package hik.bussiness.isms.vmsphone.event;

/**
 * Asks the favourites to reload (4101), at the root or in the open folder.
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
