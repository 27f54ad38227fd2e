package hik.common.isms.vmslogic.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Stand-in for the vendor video logic's live-view player. It renders nothing: it keeps the state
 * the screen asks for (status 1 idle, 3 playing, 4 failed, 5 stopped; stream, sound, recording,
 * zoom), the PTZ and preset commands it was sent and each camera's preset numbers, reports play
 * states on the main thread, and writes a small picture file for a capture or a recording. An
 * offline camera fails with 400901.
 */
public class RealPlayPresenter implements Player, PreviewWindowContract.PreviewPresenter {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_STOPPED = 5;
    public static final int ERROR_OFFLINE = 400901;

    private static RealPlayPresenter latest;

    private final PreviewWindowContract.PreviewView view;
    private final MutableLiveData<ISMSState> previewState = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<int[]> ptzCommands = new ArrayList<>();
    private final List<int[]> presetCommands = new ArrayList<>();
    private final Map<String, Set<Integer>> presets = new HashMap<>();
    private DataCallback dataCallback;
    private CameraPlayCondition playCondition;
    private ResourceBean resource;
    private StreamType streamType = StreamType.MAIN_STREAM_HIGH;
    private CustomRect zoom;
    private int status = STATUS_IDLE;
    private boolean soundOpen;
    private long recordStart = -1;
    private File filesDir;

    public RealPlayPresenter(PreviewWindowContract.PreviewView view) {
        this.view = view;
        view.setPresenter(this);
        latest = this;
    }

    /**
     * The player made last, as the device sees it.
     */
    public static RealPlayPresenter latest() {
        return latest;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setPlayCondition(CameraPlayCondition condition) {
        this.playCondition = condition;
    }

    public LiveData<ISMSState> getPreviewState() {
        return previewState;
    }

    public int getPlayerStatus() {
        return status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void startPlay(ResourceBean resource) {
        this.resource = resource;
        if (resource.getOnlineStatus() == 0) {
            status = STATUS_FAILED;
            report(ISMSPlayerCallback.Status.FAILED, ERROR_OFFLINE);
            return;
        }
        status = STATUS_PLAYING;
        report(ISMSPlayerCallback.Status.SUCCESS, 0);
    }

    public void stopPlay() {
        if (status != STATUS_PLAYING) {
            return;
        }
        recordStart = -1;
        soundOpen = false;
        status = STATUS_STOPPED;
        report(ISMSPlayerCallback.Status.FINISH, 0);
    }

    private void report(ISMSPlayerCallback.Status state, int errorCode) {
        handler.post(() -> previewState.setValue(new ISMSState(state, errorCode, 0, 0)));
    }

    /**
     * Sound can be switched only while playing.
     */
    public boolean enableSound(boolean open) {
        if (status != STATUS_PLAYING) {
            return false;
        }
        soundOpen = open;
        return true;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void changeStream(StreamType type) {
        this.streamType = type;
    }

    public void zoom(CustomRect original, CustomRect current) {
        this.zoom = current;
    }

    @Override
    public boolean ptzControl(int action, int command, int speed) {
        if (status != STATUS_PLAYING) {
            return false;
        }
        ptzCommands.add(new int[]{command, action, speed});
        return true;
    }

    /**
     * The PTZ commands the camera received, each {command, action, speed}, oldest first.
     */
    public List<int[]> getPtzCommands() {
        return Collections.unmodifiableList(ptzCommands);
    }

    /**
     * Sets, clears or goes to a preset of the camera being played; a preset not set can be neither
     * cleared nor gone to.
     */
    @Override
    public boolean ptzPresetControl(int command, int presetIndex) {
        if (status != STATUS_PLAYING) {
            return false;
        }
        Set<Integer> cameraPresets = presets.get(resource.getIndexCode());
        if (cameraPresets == null) {
            cameraPresets = new HashSet<>();
            presets.put(resource.getIndexCode(), cameraPresets);
        }
        if (command == PRESET_SET) {
            cameraPresets.add(presetIndex);
        } else if (!cameraPresets.contains(presetIndex)) {
            return false;
        } else if (command == PRESET_CLEAR) {
            cameraPresets.remove(presetIndex);
        }
        presetCommands.add(new int[]{command, presetIndex});
        return true;
    }

    /**
     * The preset commands the camera carried out, each {command, preset number}, oldest first.
     */
    public List<int[]> getPresetCommands() {
        return Collections.unmodifiableList(presetCommands);
    }

    public boolean startRecord(Activity activity) {
        if (status != STATUS_PLAYING || recordStart >= 0) {
            return false;
        }
        filesDir = activity.getApplicationContext().getFilesDir();
        recordStart = System.currentTimeMillis();
        return true;
    }

    public boolean isRecording() {
        return recordStart >= 0;
    }

    /**
     * Ends the recording: a file telling what was recorded, and a thumbnail; null when none runs.
     */
    public HiMediaFile stopRecord() {
        if (recordStart < 0) {
            return null;
        }
        long length = System.currentTimeMillis() - recordStart;
        recordStart = -1;
        File dir = mediaDir("record");
        String name = resource.getIndexCode() + "_" + System.currentTimeMillis();
        File media = new File(dir, name + ".mp4");
        File thumbnail = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(media)) {
            out.write((resource.getIndexCode() + " " + streamType + " " + length + "ms")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return writePicture(thumbnail) ? new HiMediaFile(media.getPath(), thumbnail.getPath()) : null;
    }

    /**
     * A picture of the current frame and its thumbnail; null when nothing plays.
     */
    public HiMediaFile capture(Activity activity) {
        if (status != STATUS_PLAYING) {
            return null;
        }
        filesDir = activity.getApplicationContext().getFilesDir();
        File dir = mediaDir("capture");
        String name = resource.getIndexCode() + "_" + System.currentTimeMillis();
        File picture = new File(dir, name + ".png");
        File thumbnail = new File(dir, name + "_thumb.png");
        if (!writePicture(picture) || !writePicture(thumbnail)) {
            return null;
        }
        return new HiMediaFile(picture.getPath(), thumbnail.getPath());
    }

    private File mediaDir(String kind) {
        File dir = new File(filesDir, "media/" + kind);
        dir.mkdirs();
        return dir;
    }

    static boolean writePicture(File file) {
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
        stopPlay();
        status = STATUS_IDLE;
    }
}
