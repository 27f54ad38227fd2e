package hik.common.isms.vmslogic.player;

/**
 * Stand-in for the vendor video logic's player: its status (3 = playing) and PTZ control.
 */
public interface Player {

    int getStatus();

    /**
     * Sends a PTZ command to the camera being played: action 0 starts it, 1 stops it.
     */
    boolean ptzControl(int action, int command, int speed);
}
