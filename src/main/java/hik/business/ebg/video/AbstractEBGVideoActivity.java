package hik.business.ebg.video;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.video.bean.PlaybackCameraInfo;

/**
 * Host of the video module's screens: the live view hands it a camera to play back.
 */
public abstract class AbstractEBGVideoActivity extends BaseActivity {

    /**
     * Plays back the camera's recordings from the camera's start time.
     */
    public abstract void playback(PlaybackCameraInfo cameraInfo);
}
