package hik.bussiness.isms.vmsphone.event;

/**
 * Tells the video screens that another video screen came to the front or left it (4103).
 */
public class FragmentVisibleEvent {

    private final boolean fragmentVisible;
    private final int eventId;

    public FragmentVisibleEvent(boolean fragmentVisible, int eventId) {
        this.fragmentVisible = fragmentVisible;
        this.eventId = eventId;
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    public int getEventId() {
        return eventId;
    }
}
