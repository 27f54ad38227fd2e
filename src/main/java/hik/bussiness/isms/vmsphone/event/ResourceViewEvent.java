package hik.bussiness.isms.vmsphone.event;

/**
 * Asks a video tab (by its menu key) to open its region resource cards (8195 preview, 8196 replay).
 */
public class ResourceViewEvent {

    private final int eventId;
    private final String menuKey;

    public ResourceViewEvent(int eventId, String menuKey) {
        this.eventId = eventId;
        this.menuKey = menuKey;
    }

    public int getEventId() {
        return eventId;
    }

    public String getMenuKey() {
        return menuKey;
    }
}
