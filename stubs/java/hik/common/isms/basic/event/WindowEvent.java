package hik.common.isms.basic.event;

/**
 * Stand-in for the vendor ISMS event that tells the host tab how to show around the video windows
 * (4096): the portal's bar, and the drag-delete area with its colour and icon names.
 */
public class WindowEvent {

    private final int eventId;
    private boolean portal;
    private boolean visibility;
    private String colorName;
    private String imageName;

    public WindowEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isPortal() {
        return portal;
    }

    public void setPortal(boolean portal) {
        this.portal = portal;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
