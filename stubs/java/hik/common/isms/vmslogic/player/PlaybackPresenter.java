package hik.common.isms.vmslogic.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

/**
 * Stand-in for the vendor video logic's playback player. It renders nothing: it asks the platform
 * for the camera's record segments, plays them from a position that runs with the clock (status
 * 1 idle, 2 loading, 3 playing or paused, 4 failed, 5 stopped or finished at the last segment's
 * end), keeps the recording, and reports on the main thread. A capture, a recording
 * and the picture of a started play are small files. A camera without records fails with 400902.
 */
public class PlaybackPresenter implements PlaybackWindowContract.PlaybackWindowPresenter {

    /** The camera has no records in the span asked. */
    public static final int ERROR_NO_RECORDS = 400902;

    private final PlaybackWindowContract.PlaybackWindowView view;
    private final MutableLiveData<ISMSState> statusData = new MutableLiveData<>();
    private final MutableLiveData<RecordQueryCondition> queryConditionData = new MutableLiveData<>();
    private final MutableLiveData<RecordParam> paramData = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::finish;
    private final int speed = PlaybackSpeed.NORMAL;
    private PlaybackCallback callback;
    private String indexCode;
    private int status = PlayerStatus.IDLE;
    /** The number of the query whose answer counts; answers to older ones are dropped. */
    private int queryNumber;
    private long queryBegin;
    private long queryEnd;
    private LinkedList<RecordSegment> segments = new LinkedList<>();
    /** The play position at the last start, pause or seek, and the uptime of that moment. */
    private long position;
    private long startedAt;
    private boolean paused;
    private boolean thumbnailDue;
    private long recordFrom = -1;
    private File recordDir;

    public PlaybackPresenter(PlaybackWindowContract.PlaybackWindowView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getString(int dataType) {
        return dataType == StringDataType.CAMERA_INDEX_CODE && indexCode != null ? indexCode : "";
    }

    /** Always through the platform (1). */
    @Override
    public int getConnectType() {
        return 1;
    }

    @Override
    public LiveData<ISMSState> getStatusData() {
        return statusData;
    }

    @Override
    public LiveData<RecordQueryCondition> getQueryConditionData() {
        return queryConditionData;
    }

    @Override
    public LiveData<RecordParam> getParamData() {
        return paramData;
    }

    @Override
    public int getPlayerStatus() {
        return status;
    }

    @Override
    public int getPlaybackSpeed() {
        return speed;
    }

    @Override
    public boolean isControlEnabled(String controlType) {
        return status == PlayerStatus.PLAYING;
    }

    /** Every camera plays through the platform alike, whatever the condition. */
    @Override
    public void setPlayCondition(CameraPlayCondition condition) {
    }

    /**
     * Plays the camera's records of today.
     */
    @Override
    public void startPlay(ResourceBean resource) {
        indexCode = resource.getIndexCode();
        playToday();
    }

    @Override
    public void playByIndexCode(String indexCode) {
        this.indexCode = indexCode;
        playToday();
    }

    private void playToday() {
        Calendar day = TimeFormatUtils.getDefaultStartCalendar();
        long begin = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        query(begin, day.getTimeInMillis() - 1, begin);
    }

    /**
     * Plays the records in [startTime, endTime] from seekTime (from the first record without one).
     */
    @Override
    public void playByTime(String recordType, Long startTime, Long endTime, Long seekTime) {
        query(startTime, endTime, seekTime != null ? seekTime : startTime);
    }

    /**
     * Asks the last query again and plays from where the play stood (from the start once finished).
     */
    @Override
    public void play() {
        if (indexCode == null) {
            return;
        }
        hold();
        boolean finished = !segments.isEmpty() && position >= segments.getLast().getEndTime();
        query(queryBegin, queryEnd, finished ? queryBegin : position);
    }

    private void query(long begin, long end, long from) {
        endPlay();
        int ticket = ++queryNumber;
        queryBegin = begin;
        queryEnd = end;
        position = from;
        segments = new LinkedList<>();
        status = PlayerStatus.LOADING;
        thumbnailDue = true;
        RemoteDataSource.getInstance().getRecordSegments(indexCode, begin, end, new InfoCallback<RecordParam>() {
            @Override
            public void onSuccess(RecordParam result) {
                if (ticket == queryNumber) {
                    onSegments(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (ticket == queryNumber) {
                    paramData.setValue(null);
                    fail(errorCode, errorCode);
                }
            }
        });
    }

    private void onSegments(RecordParam param) {
        segments = param.getSegmentList();
        paramData.setValue(param);
        if (segments.isEmpty()) {
            queryConditionData.setValue(condition(queryBegin, param.getRecordPos()));
            fail(ERROR_NO_RECORDS, 0);
            return;
        }
        long at = next(position);
        position = at >= 0 ? at : segments.getLast().getBeginTime();
        startedAt = SystemClock.uptimeMillis();
        status = PlayerStatus.PLAYING;
        queryConditionData.setValue(condition(position, param.getRecordPos()));
        report(ISMSPlayerCallback.Status.SUCCESS, 0, 0, 0);
        if (thumbnailDue) {
            thumbnailDue = false;
            sendThumbnail();
        }
        scheduleFinish();
    }

    private static RecordQueryCondition condition(long time, int recordPos) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        RecordQueryCondition condition = new RecordQueryCondition();
        condition.setCurrCalendar(calendar);
        condition.setRecordPos(recordPos);
        return condition;
    }

    /**
     * The time itself when it lies in a segment, else the next segment's begin; -1 past them all.
     */
    private long next(long time) {
        for (RecordSegment segment : segments) {
            if (time < segment.getEndTime()) {
                return Math.max(time, segment.getBeginTime());
            }
        }
        return -1;
    }

    private void fail(int errorCode, int questErrorCode) {
        endPlay();
        status = PlayerStatus.FAILED;
        report(ISMSPlayerCallback.Status.FAILED, errorCode, questErrorCode, 0);
    }

    private void report(ISMSPlayerCallback.Status state, int errorCode, int questErrorCode, int extraCode) {
        handler.post(() -> statusData.setValue(new ISMSState(state, errorCode, questErrorCode, extraCode)));
    }

    /**
     * The play position in milliseconds: it runs with the clock while playing and not paused.
     */
    @Override
    public long getSystemTime() {
        if (status != PlayerStatus.PLAYING || paused) {
            return position;
        }
        long now = position + (SystemClock.uptimeMillis() - startedAt) * speed;
        return Math.min(now, segments.getLast().getEndTime());
    }

    /** Fixes the position where the play stands now. */
    private void hold() {
        position = getSystemTime();
        startedAt = SystemClock.uptimeMillis();
    }

    private void scheduleFinish() {
        handler.removeCallbacks(finish);
        if (status == PlayerStatus.PLAYING && !paused) {
            long left = segments.getLast().getEndTime() - getSystemTime();
            handler.postDelayed(finish, Math.max(0, left / speed));
        }
    }

    private void finish() {
        if (status != PlayerStatus.PLAYING) {
            return;
        }
        position = segments.getLast().getEndTime();
        endPlay();
        status = PlayerStatus.STOPPED;
        report(ISMSPlayerCallback.Status.FINISH, 0, 0, 0);
    }

    /** Ends what runs with a play: the finish timer, the recording, sound and pause. */
    private void endPlay() {
        handler.removeCallbacks(finish);
        endRecord();
        paused = false;
    }

    /**
     * Moves the play to the time when it lies in a segment of the span played (or to the next
     * segment's begin between segments).
     */
    @Override
    public boolean seekTo(long time) {
        if (status != PlayerStatus.PLAYING || time < queryBegin || time > queryEnd) {
            return false;
        }
        long at = next(time);
        if (at < 0) {
            return false;
        }
        position = at;
        startedAt = SystemClock.uptimeMillis();
        scheduleFinish();
        return true;
    }

    @Override
    public void stop() {
        if (status == PlayerStatus.IDLE) {
            return;
        }
        hold();
        endPlay();
        queryNumber++;
        status = PlayerStatus.STOPPED;
    }

    /**
     * Stops and forgets the camera.
     */
    @Override
    public void release() {
        stop();
        status = PlayerStatus.IDLE;
        indexCode = null;
        segments = new LinkedList<>();
        position = 0;
        handler.post(() -> statusData.setValue(null));
    }

    @Override
    public boolean pause() {
        if (status != PlayerStatus.PLAYING || paused) {
            return false;
        }
        hold();
        paused = true;
        handler.removeCallbacks(finish);
        return true;
    }

    @Override
    public void resume() {
        if (status != PlayerStatus.PLAYING || !paused) {
            return;
        }
        hold();
        paused = false;
        scheduleFinish();
        report(ISMSPlayerCallback.Status.SUCCESS, 0, 0, 1);
    }

    /**
     * Sound can be switched only while playing, and not opened while paused.
     */
    @Override
    public boolean setAudio(boolean open) {
        return status == PlayerStatus.PLAYING && !(open && paused);
    }

    /** Nothing is drawn, so there is no picture to zoom. */
    @Override
    public void onZoomChange(CustomRect original, CustomRect current) {
    }

    @Override
    public void stopDigitalZoom() {
    }

    /**
     * A picture of the current frame and its thumbnail; null unless playing and not paused.
     */
    @Override
    public HiMediaFile capturePicture(Context context) {
        if (status != PlayerStatus.PLAYING || paused) {
            return null;
        }
        File dir = mediaDir(context, "capture");
        String name = indexCode + "_" + System.currentTimeMillis();
        File picture = new File(dir, name + ".png");
        File thumbnail = new File(dir, name + "_thumb.png");
        if (!RealPlayPresenter.writePicture(picture) || !RealPlayPresenter.writePicture(thumbnail)) {
            return null;
        }
        return new HiMediaFile(picture.getPath(), thumbnail.getPath());
    }

    @Override
    public boolean startLocalRecord(Context context) {
        if (status != PlayerStatus.PLAYING || paused || recordFrom >= 0) {
            return false;
        }
        recordDir = mediaDir(context, "record");
        recordFrom = getSystemTime();
        return true;
    }

    /**
     * Ends the recording: a file telling what was recorded, and a thumbnail; null when none runs.
     */
    @Override
    public HiMediaFile stopLocalRecord() {
        return endRecord();
    }

    private HiMediaFile endRecord() {
        if (recordFrom < 0) {
            return null;
        }
        long from = recordFrom;
        long to = getSystemTime();
        recordFrom = -1;
        String name = indexCode + "_" + System.currentTimeMillis();
        File media = new File(recordDir, name + ".mp4");
        File thumbnail = new File(recordDir, name + ".png");
        try (OutputStream out = new FileOutputStream(media)) {
            out.write((indexCode + " " + from + "-" + to + " " + (to - from) + "ms")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return RealPlayPresenter.writePicture(thumbnail) ? new HiMediaFile(media.getPath(), thumbnail.getPath()) : null;
    }

    /** Hands the callback the picture a started play shows first. */
    private void sendThumbnail() {
        if (callback == null || !(view instanceof View)) {
            return;
        }
        File picture = new File(mediaDir(((View) view).getContext(), "thumbnail"),
                indexCode + "_" + System.currentTimeMillis() + ".png");
        if (RealPlayPresenter.writePicture(picture)) {
            HashMap<String, String> paths = new HashMap<>();
            paths.put(indexCode, picture.getPath());
            callback.showPlaySuccessCaptureThumbnail(paths);
        }
    }

    private static File mediaDir(Context context, String kind) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "media/" + kind);
        dir.mkdirs();
        return dir;
    }
}
