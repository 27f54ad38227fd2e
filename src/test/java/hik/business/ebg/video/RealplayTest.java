package hik.business.ebg.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import hik.business.ebg.video.ptz.PTZHorizontal;
import hik.business.ebg.video.realplay.RealplayActivity;
import hik.business.ebg.video.realplay.RealplayFragment;
import hik.bussiness.isms.filemanager.entry.FileManagerEntry;
import hik.bussiness.isms.vmsphone.playback.PlaybackWindowView;
import hik.bussiness.isms.vmsphone.playback.SinglePlaybackActivity;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import hik.common.isms.corewrapper.utils.TimeFormatUtils;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.player.RealPlayPresenter;
import standin.platform.PlatformServer;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RealplayTest {

    private PlatformServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    private RealPlayPresenter player() {
        return RealPlayPresenter.latest();
    }

    @Test
    public void theMenuPlaysTheUsersFirstCameraWithSoundQualityStopAndFullScreen() {
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);
        View root = live.getWindow().getDecorView();
        assertTrue(AppDriver.visibleTexts(live).contains("Main gate"));
        assertTrue(player().isSoundOpen());

        LiveView.tap(root, "I know");
        assertEquals(View.GONE, live.findViewById(R.id.rlGuide).getVisibility());

        LiveView.tap(root, "Sound");
        assertFalse(player().isSoundOpen());

        LiveView.tap(root, "Standard");
        LiveView.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "High");
        assertEquals(StreamType.MAIN_STREAM_HIGH, player().getStreamType());
        assertTrue(AppDriver.visibleTexts(live).contains("High"));

        LiveView.tap(root, "Live");
        assertEquals(5, player().getPlayerStatus());
        LiveView.tap(root, "Live");
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);

        LiveView.tap(root, "Full screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        Configuration landscape = new Configuration(live.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.onConfigurationChanged(landscape);
        assertTrue(live.findViewById(R.id.sideMenubar).isShown());
        LiveView.tap(root, "High");
        LiveView.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Standard");
        assertEquals(StreamType.SUB_STREAM_STANDARD, player().getStreamType());
    }

    private String commands() {
        StringBuilder text = new StringBuilder();
        for (int[] command : player().getPtzCommands()) {
            text.append(command[0]).append(command[1] == 0 ? "+ " : "- ");
        }
        return text.toString().trim();
    }

    private static void press(View root, String text) {
        View button = LiveView.find(root, text);
        LiveView.touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        LiveView.touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void bothPtzPanelsSendDirectionsFocusAndZoomAsStartAndStop() {
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);
        View root = live.getWindow().getDecorView();

        LiveView.tap(root, "PTZ");
        View pad = live.findViewById(R.id.ptz_controller);
        float x = pad.getWidth() / 2f;
        float y = pad.getHeight() / 2f;
        float step = pad.getHeight() / 3f;
        LiveView.touch(pad, MotionEvent.ACTION_DOWN, x, y);
        LiveView.touch(pad, MotionEvent.ACTION_MOVE, x, y - step);
        LiveView.touch(pad, MotionEvent.ACTION_MOVE, x + step, y - step);
        LiveView.touch(pad, MotionEvent.ACTION_UP, x + step, y - step);
        assertEquals("21+ 21- 26+ 26-", commands());

        LiveView.tap(root, "Focus");
        press(root, "Near");
        LiveView.tap(root, "Zoom");
        press(root, "Zoom in");
        assertEquals("21+ 21- 26+ 26- 13+ 13- 11+ 11-", commands());
        LiveView.tap(root, "Preset");
        assertTrue(AppDriver.visibleTexts(live).contains("None"));
        assertFalse(LiveView.find(root, "Call").isEnabled());

        live.findViewById(R.id.ivPtz).performClick();
        ShadowLooper.idleMainLooper();
        RealplayFragment realplay = (RealplayFragment) live.getSupportFragmentManager().getFragments().get(0);
        View panel = realplay.getChildFragmentManager()
                .findFragmentByTag(PTZHorizontal.class.getName()).getView();
        LiveView.tap(panel, live.getString(R.string.ebg_video_ptz_hint));
        View swipe = panel.findViewById(R.id.cl_content_panel);
        LiveView.touch(swipe, MotionEvent.ACTION_DOWN, 100, 100);
        LiveView.touch(swipe, MotionEvent.ACTION_MOVE, 200, 100);
        LiveView.touch(swipe, MotionEvent.ACTION_UP, 200, 100);
        LiveView.tap(panel, "Focus");
        press(panel, "Far");
        LiveView.tap(panel, "Zoom");
        press(panel, "Zoom out");
        assertEquals("21+ 21- 26+ 26- 13+ 13- 11+ 11- 24+ 24- 14+ 14- 12+ 12-", commands());
    }

    @Test
    public void presetsAreSetOnTheCameraCalledRenamedAndCleared() {
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);
        View root = live.getWindow().getDecorView();
        LiveView.tap(root, "PTZ");
        LiveView.tap(root, "Preset");
        EditText name = live.findViewById(R.id.et_preset_name);
        TextView shown = live.findViewById(R.id.tv_preset_name);
        for (String preset : new String[]{"Dock overview", "Gate"}) {
            live.findViewById(R.id.iv_preset_add).performClick();
            name.setText(preset);
            LiveView.tap(root, "Save");
        }
        assertEquals("Dock overview", shown.getText().toString());

        LiveView.tap(root, "Call");
        LiveView.tap(root, "Edit");
        name.setText("Dock");
        LiveView.tap(root, "Save");
        assertEquals("Dock", shown.getText().toString());
        live.findViewById(R.id.iv_preset_next).performClick();
        assertEquals("Gate", shown.getText().toString());
        LiveView.tap(root, "Clear");
        assertEquals("Dock", shown.getText().toString());
        assertFalse(live.findViewById(R.id.iv_preset_next).isEnabled());

        StringBuilder received = new StringBuilder();
        for (int[] command : player().getPresetCommands()) {
            received.append(command[0]).append(':').append(command[1]).append(' ');
        }
        // set 1, set 2, go to 1, clear 2; the name lives in the app
        assertEquals("1:1 1:2 3:1 2:2", received.toString().trim());
    }

    @Test
    public void captureWritesAPictureAndRecordCountsUntilStopped() {
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);
        View root = live.getWindow().getDecorView();
        ImageView thumbnail = live.findViewById(R.id.iv_video_capture);

        LiveView.tap(root, "Capture");
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        File picture = new File((String) thumbnail.getTag());
        assertTrue(picture.getPath(), picture.length() > 0);
        int entered = FileManagerEntry.openedFrom().size();
        thumbnail.performClick();
        assertEquals(entered + 1, FileManagerEntry.openedFrom().size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, thumbnail.getVisibility());

        LiveView.tap(root, "Record");
        assertTrue(player().isRecording());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertTrue(AppDriver.visibleTexts(live).toString(), AppDriver.visibleTexts(live).contains("00:03"));
        LiveView.tap(root, "Record");
        assertFalse(player().isRecording());
        assertEquals("Recording saved", LiveView.toast());
        assertEquals(View.GONE, live.findViewById(R.id.record_view).getVisibility());
        assertTrue(new File((String) thumbnail.getTag()).length() > 0);
    }

    @Test
    public void playbackPlaysTheSameCamerasRecordingsAndBackReturnsToTheLiveView() {
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> player().getPlayerStatus() == 3);

        LiveView.tap(live.getWindow().getDecorView(), "Playback");
        Activity single = app.follow(SinglePlaybackActivity.class);
        WindowGroup group = single.findViewById(hik.bussiness.isms.vmsphone.R.id.window_group);
        PlaybackWindowView window = (PlaybackWindowView) group.getWindowGroupAdapter().getWindowItemViews().get(0);
        LiveView.waitFor(() -> window.getPlayerStatus() == 3);
        assertEquals("cam-0001", window.getStringData(1));
        assertEquals(2, window.getRecordInfo().getSegmentList().size());
        List<String> texts = AppDriver.visibleTexts(single);
        assertTrue(texts.toString(), texts.contains("Main gate")
                && texts.contains(TimeFormatUtils.formatTime(new Date(window.getSystemTime()))));

        single.onBackPressed();
        assertTrue(single.isFinishing());
        assertFalse(live.isFinishing());
    }

    @Test
    public void anOfflineCameraShowsOfflineAndIsNeverPlayed() {
        server.data().getAsJsonArray("ebgVideoCameras").get(0).getAsJsonObject().addProperty("onlineStatus", 0);
        RealplayActivity live = LiveView.open(app, server);
        LiveView.waitFor(() -> AppDriver.visibleTexts(live).contains("The camera is offline"));

        assertEquals(1, player().getPlayerStatus());
        LiveView.tap(live.getWindow().getDecorView(), "Capture");
        assertEquals("The video is not playing", LiveView.toast());
    }
}
