package hik.common.isms.vmslogic.player;

import java.util.HashMap;

/**
 * Stand-in for the vendor video logic's playback callback: told the picture a started play shows.
 */
public interface PlaybackCallback {

    /**
     * The first picture of a started play, by camera index code.
     */
    void showPlaySuccessCaptureThumbnail(HashMap<String, String> capturePath);
}
