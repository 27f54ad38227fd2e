package hik.common.isms.vmslogic.player;

import java.util.HashMap;

/**
 * Stand-in for the vendor video logic's data callback: the parameters a player reports.
 */
public interface DataCallback {
    void onData(HashMap params);
}
