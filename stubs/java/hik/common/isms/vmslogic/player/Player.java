package hik.common.isms.vmslogic.player;

/**
 * Stand-in for the vendor video logic's player: its status (3 = playing), PTZ control and the
 * camera's presets.
 */
public interface Player {

    /** Preset commands: set the current position as the preset, clear it, go to it. */
    int PRESET_SET = 1;
    int PRESET_CLEAR = 2;
    int PRESET_GOTO = 3;

    int getStatus();

    /**
     * Sends a PTZ command to the camera being played: action 0 starts it, 1 stops it.
     */
    boolean ptzControl(int action, int command, int speed);

    /**
     * Sends a preset command (PRESET_SET, PRESET_CLEAR, PRESET_GOTO) for the preset number to the
     * camera being played.
     */
    boolean ptzPresetControl(int command, int presetIndex);
}
