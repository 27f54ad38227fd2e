package hik.bussiness.isms.vmsphone.event;

/**
 * Tells the video screens that a fragment over them shows or hides (4103: the single playback).
 */
public class FragmentVisibleEvent {

    private final boolean fragmentVisible;
    private final int eventId;

    public FragmentVisibleEvent(boolean fragmentVisible, int eventId) {
        this.fragmentVisible = fragmentVisible;
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }
}
