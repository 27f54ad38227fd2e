/*
 * Relays pan-tilt commands from the control panel to the attached Player, and shows a not-playing
 * toast instead when no player is set or the player reports another status. The player arrives
 * later through setPlayer, so any command sent before that call only produces the toast. The
 * constructor keeps the context for that toast and fetches the VideoManager singleton.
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

import java.util.List;

public class PTZCommander {

    private LruCache<String, List<PresetView.PresetPoint>> presetCache;

    /**
     * Held only so the not-playing toast can be shown from sendPtzCommand.
     */
    private Context context;

    private final VideoManager ptzHelper;

    /**
     * Null until setPlayer is called; it can be replaced at any time, and commands go to whichever
     * player was set last.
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
        // A null player takes the same toast branch as a stopped one, so callers need not check
        // for a player before calling.
        if (player != null && player.getStatus() == 3) {

            // cameraInfo is not consulted here. The arguments go in the order action, then code,
            // then a fixed 3.
            player.ptzControl(action, code, 3);
        } else {
            SingleToast.getInstance(context).show(R.string.ebg_video_not_playing).show();
        }

    }


    @Nullable
    public List<PresetView.PresetPoint> getPresetPoints(CameraInfo cameraInfo) {
        if (cameraInfo == null)
            return null;
        return null;
    }

    public void savePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {

    }

    public void addPreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {

    }


    public void updatePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {

    }

    public void deletePreset(CameraInfo cameraInfo, @NonNull PresetView.PresetPoint preset, @NonNull PresetCallback callback) {

    }

}
