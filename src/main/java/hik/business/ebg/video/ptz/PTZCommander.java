/*
 * Sends pan-tilt-zoom and preset commands to the Player given through setPlayer, and keeps each
 * camera's preset list in memory, keyed by camera UUID. Every command first checks that a player
 * is set and that its status is 3; if not, it shows a not-playing toast and sends nothing. Preset
 * methods that reach the camera change the cached list only after the camera accepts the command,
 * then pass that same list to the PresetCallback. updatePreset changes only the cached list.
 */
package hik.business.ebg.video.ptz;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import hik.business.bbg.hipublic.widget.toast.SingleToast;
import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoManager;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.PresetView;
import hik.common.isms.vmslogic.player.Player;

import java.util.ArrayList;
import java.util.List;

public class PTZCommander {

    /**
     * Holds at most 30 cameras, since LruCache counts each entry as 1 by default. When a camera is
     * evicted its presets are lost, and getPresetPoints starts it again with an empty list.
     */
    private LruCache<String, List<PresetView.PresetPoint>> presetCache;

    /**
     * Used only to show the not-playing toast.
     */
    private Context context;

    private final VideoManager ptzHelper;

    /**
     * Null until setPlayer is called; while it is null, every command just shows the toast.
     */
    private Player player;

    public PTZCommander(@NonNull Context context) {
        this.context = context;
        presetCache = new LruCache<>(30);
        ptzHelper = VideoManager.getInstance();
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    // Only sends the command while the player is in state 3 (playing)
    public void sendPtzCommand(CameraInfo cameraInfo, int code, int action) {
        if (player != null && player.getStatus() == 3) {

            player.ptzControl(action, code, 3);
        } else {
            SingleToast.getInstance(context).show(R.string.ebg_video_not_playing).show();
        }

    }


    /**
     * The camera's presets, kept here by camera: the camera itself knows them only by number.
     */
    @Nullable
    public List<PresetView.PresetPoint> getPresetPoints(CameraInfo cameraInfo) {
        if (cameraInfo == null)
            return null;
        // Returns the cached list object itself, so the methods below change the cache by changing
        // this list. Those methods need a non-null cameraInfo because they use the result
        // directly.
        List<PresetView.PresetPoint> presetPoints = presetCache.get(cameraInfo.getCameraUuid());
        if (presetPoints == null) {
            presetPoints = new ArrayList<>();
            presetCache.put(cameraInfo.getCameraUuid(), presetPoints);
        }
        return presetPoints;
    }

    // Moves the camera to the preset
    public void savePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {
        if (sendPresetCommand(Player.PRESET_GOTO, preset)) {
            callback.onSuccess(getPresetPoints(cameraInfo));
        }
    }

    // Sets the camera's current position as the preset's number
    public void addPreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {
        if (sendPresetCommand(Player.PRESET_SET, preset)) {
            List<PresetView.PresetPoint> presetPoints = getPresetPoints(cameraInfo);
            boolean replaced = false;
            // The loop does not break, so every entry with the preset's id is replaced. For
            // example, with ids [1, 2], a preset with id 2 replaces index 1, while one with id 3
            // is appended and the list grows to size 3.
            for (int i = 0; i < presetPoints.size(); i++) {
                if (presetPoints.get(i).getId() == preset.getId()) {
                    presetPoints.set(i, preset);
                    replaced = true;
                }
            }
            if (!replaced) {
                presetPoints.add(preset);
            }
            callback.onSuccess(presetPoints);
        }
    }

    // Renames the preset of the same number; the camera is not asked, as it keeps no names
    public void updatePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {
        List<PresetView.PresetPoint> presetPoints = getPresetPoints(cameraInfo);
        for (int i = 0; i < presetPoints.size(); i++) {
            if (presetPoints.get(i).getId() == preset.getId()) {
                presetPoints.set(i, preset);
            }
        }
        callback.onSuccess(presetPoints);
    }

    public void deletePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {
        if (sendPresetCommand(Player.PRESET_CLEAR, preset)) {
            List<PresetView.PresetPoint> presetPoints = getPresetPoints(cameraInfo);
            // Removes the first element equal to the preset by PresetPoint.equals; if there is
            // none, the list is unchanged but the callback still runs.
            presetPoints.remove(preset);
            callback.onSuccess(presetPoints);
        }
    }

    // As sendPtzCommand, only while playing; false when the camera did not take the command
    private boolean sendPresetCommand(int command, PresetView.PresetPoint preset) {
        if (player == null || player.getStatus() != 3) {
            SingleToast.getInstance(context).show(R.string.ebg_video_not_playing).show();
            return false;
        }
        // The result of ptzPresetControl decides whether callers update the list and call back.
        return player.ptzPresetControl(command, preset.getId());
    }

}
