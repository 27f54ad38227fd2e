package hik.common.isms.vmslogic.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the vendor vmslogic player states: marks an int holding one of them.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerStatus {
    int IDLE = 1;
    int LOADING = 2;
    int PLAYING = 3;
    int FAILED = 4;
    int STOPPED = 5;
}
