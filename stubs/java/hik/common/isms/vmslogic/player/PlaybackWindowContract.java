package hik.common.isms.vmslogic.player;

import android.content.Context;
import android.graphics.SurfaceTexture;

import androidx.lifecycle.LiveData;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Stand-in for the vendor video logic's playback contract: the window a playback player draws
 * into, and the player the window drives.
 */
public interface PlaybackWindowContract {

    interface PlaybackWindowView {
        void setPresenter(PlaybackWindowPresenter presenter);

        boolean isAttached();

        SurfaceTexture getSurfaceTexture();
    }

    interface PlaybackWindowPresenter {
        void setCallback(PlaybackCallback callback);

        String getString(int dataType);

        int getConnectType();

        LiveData<ISMSState> getStatusData();

        LiveData<RecordQueryCondition> getQueryConditionData();

        LiveData<RecordParam> getParamData();

        int getPlayerStatus();

        int getPlaybackSpeed();

        boolean isControlEnabled(String controlType);

        void setPlayCondition(CameraPlayCondition condition);

        void startPlay(ResourceBean resource);

        void playByIndexCode(String indexCode);

        void playByTime(String recordType, Long startTime, Long endTime, Long seekTime);

        void play();

        boolean seekTo(long time);

        void stop();

        void release();

        HiMediaFile capturePicture(Context context);

        boolean startLocalRecord(Context context);

        HiMediaFile stopLocalRecord();

        boolean pause();

        void resume();

        boolean setAudio(boolean open);

        long getSystemTime();

        void onZoomChange(CustomRect original, CustomRect current);

        void stopDigitalZoom();
    }
}
