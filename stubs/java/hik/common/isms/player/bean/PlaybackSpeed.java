package hik.common.isms.player.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the vendor player library's playback speeds: marks an int holding a speed factor.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlaybackSpeed {
    int NORMAL = 1;
}
