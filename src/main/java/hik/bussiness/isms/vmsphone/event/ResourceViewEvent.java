package hik.bussiness.isms.vmsphone.event;

/**
 * Asks the video screen of a menu to show its resources (8195 preview, 8196 playback).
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
