package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor vmslogic captured picture: its time and where to load it.
 */
public class CapturePictureBean {

    private String captureTime;
    private String captureUrl;
    private String thumbnailUrl;

    public String getCaptureTime() {
        return captureTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
