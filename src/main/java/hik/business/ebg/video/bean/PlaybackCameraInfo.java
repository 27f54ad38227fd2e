package hik.business.ebg.video.bean;

/**
 * A camera to play back: the camera, where its recordings are, and the time to start from.
 */
public class PlaybackCameraInfo extends CameraInfo {

    private String playbackUrl;
    // milliseconds since the epoch
    private long startTime;

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
