package hik.bussiness.isms.vmsphone.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VideoScreens;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import hik.common.isms.corewrapper.log.LogHelper;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import standin.platform.PlatformServer;

/**
 * The playback as a signed-in user reaches it from the portal's menu "Playback" (vmsphone_replay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlaybackTest {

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

    private Activity playback() {
        Activity playback = VideoScreens.openMenu(app, server, "Playback");
        VideoScreens.waitFor("windows", () -> playback.findViewById(R.id.window_group) != null);
        return playback;
    }

    private static PlaybackWindowView window(Activity playback, int serial) {
        WindowGroup group = playback.findViewById(R.id.window_group);
        return (PlaybackWindowView) group.getWindowGroupAdapter().getWindowItemViews().get(serial);
    }

    private static PlaybackWindowView play(Activity playback, String region, String camera) {
        VideoScreens.tap(playback, "Regions");
        VideoScreens.tap(playback, "Headquarters");
        VideoScreens.tap(playback, region);
        VideoScreens.tap(playback, camera);
        PlaybackWindowView window = window(playback, 0);
        VideoScreens.waitFor("an answer from the player", () -> window.getPlayerStatus() >= 3);
        return window;
    }

    private static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /**
     * A camera picked from the regions plays today's recordings from the platform; pause holds the
     * time, capture and record write files, pausing while recording asks first, the time bar seeks
     * and a picked hour plays from there.
     */
    @Test
    public void playsTodaysRecordsOfPickedCamera() {
        Activity playback = playback();
        PlaybackWindowView window = play(playback, "Lobby", "Lobby Entrance");
        assertEquals(3, window.getPlayerStatus());
        assertEquals("c-01", window.getStringData(1));
        LinkedList<RecordSegment> segments = window.getRecordInfo().getSegmentList();
        assertEquals(2, segments.size());
        assertEquals(today(0, 0), segments.getFirst().getBeginTime());
        assertEquals(today(18, 30), segments.getLast().getEndTime());
        String span = today(0, 0) + "," + today(18, 30);
        assertTrue(LogHelper.getInstance().getEntries().stream().anyMatch(entry -> "c-01".equals(entry.objectCode)
                && "log.action.startPlayback.displayName".equals(entry.action) && entry.success
                && span.equals(entry.detail)));

        VideoScreens.tap(playback, "Pause");
        assertTrue(window.isPaused());
        long held = window.getSystemTime();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(held, window.getSystemTime());
        VideoScreens.tap(playback, "Pause");
        assertFalse(window.isPaused());

        File captures = new File(playback.getFilesDir(), "media/capture");
        int before = captures.list() == null ? 0 : captures.list().length;
        VideoScreens.tap(playback, "Capture");
        assertEquals(before + 2, captures.list().length);
        VideoScreens.tap(playback, "Record");
        assertTrue(window.isLocalRecording());
        VideoScreens.tap(playback, "Pause");
        VideoScreens.tap(playback, "Continue");
        assertTrue(window.isPaused());
        assertFalse(window.isLocalRecording());
        assertTrue(new File(playback.getFilesDir(), "media/record").list().length > 0);
        VideoScreens.tap(playback, "Pause");

        View seekBar = playback.findViewById(R.id.isms_video_playback_seek_bar);
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f);
        long sought = window.getSystemTime();
        assertTrue("sought to " + sought, sought >= today(9, 0) && sought < today(9, 30));

        TextView day = playback.findViewById(R.id.isms_video_playback_date_view);
        day.performClick();
        ShadowLooper.idleMainLooper();
        TextView hourWheel = ShadowDialog.getLatestDialog().findViewById(R.id.hour_select_wv);
        int hour = Integer.parseInt(hourWheel.getText().toString()) + 1;
        hourWheel.performClick();
        VideoScreens.tap(playback, "Confirm");
        VideoScreens.waitFor("playing the picked hour", () -> window.getPlayerStatus() == 3
                && window.getSystemTime() >= today(hour, 0));
        assertTrue(window.getSystemTime() < today(hour, 30));
    }

    /**
     * Switching between one and four windows keeps the camera playing; one window a page makes four
     * pages; the page text follows a swipe and paging stops at the last page instead of going round.
     */
    @Test
    public void windowPagesStopAtTheEnds() {
        Activity playback = playback();
        PlaybackWindowView window = play(playback, "Lobby", "Lobby Entrance");
        TextView pageText = playback.findViewById(R.id.window_page_text);
        VideoScreens.tap(playback, "1 window");
        VideoScreens.tap(playback, "4 windows");
        VideoScreens.tap(playback, "1 window");
        assertEquals(3, window.getPlayerStatus());
        assertEquals("c-01", window.getStringData(1));
        assertEquals("1/4", pageText.getText().toString());
        WindowGroup group = playback.findViewById(R.id.window_group);
        group.scrollToPage(3);
        assertEquals("4/4", pageText.getText().toString());
        group.scrollToPage(4);
        assertEquals("4/4", pageText.getText().toString());
        assertEquals(3, group.getWindowGroupAdapter().getCurrentPage());
    }

    /** One tap on "Collection" opens the collection sheet. */
    @Test
    public void collectionOpensAtFirstTap() {
        Activity playback = playback();
        VideoScreens.tap(playback, "Collection");
        View collect = playback.findViewById(R.id.playback_collect_view);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(collect).getState());
    }

    /** A recent camera the platform keeps for the user shows the first time the playback opens. */
    @Test
    public void platformRecentsShowAtFirstOpening() {
        VideoScreens.seedRecent(server, "playback", "c-03", "Lobby Lift");
        Activity playback = playback();
        View recentList = playback.findViewById(R.id.isms_video_recent_list_view);
        VideoScreens.waitFor("the platform's recent camera", () -> VideoScreens.find(recentList, "Lobby Lift") != null);
    }

    /** "Collect" on a playing window's bar puts its camera in the folder picked, on the platform. */
    @Test
    public void playingCameraCollected() {
        Activity playback = playback();
        PlaybackWindowView window = play(playback, "Lobby", "Lobby Desk");
        touch(window, MotionEvent.ACTION_DOWN, 10);
        touch(window, MotionEvent.ACTION_UP, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        VideoScreens.tap(playback, "Collect");
        VideoScreens.tap(playback, "Collection root");
        VideoScreens.tap(playback, "Save");
        VideoScreens.waitFor("the camera collected on the platform", () -> {
            for (Object entry : server.data().getAsJsonArray("vmsCollects")) {
                String kept = entry.toString();
                if (kept.contains("\"account\":\"admin\"") && kept.contains("\"type\":\"playback\"")
                        && kept.contains("\"indexCode\":\"c-02\"") && kept.contains("\"parentIndexCode\":\"root_collect_parent\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A camera without recordings fails with the player's code in the window; closing the window
     * from its controls leaves it empty.
     */
    @Test
    public void cameraWithoutRecordsFailsAndCloses() {
        Activity playback = playback();
        PlaybackWindowView window = play(playback, "Parking", "Parking Gate");
        assertEquals(4, window.getPlayerStatus());
        assertNotNull(VideoScreens.find(window, "Playing failed (400902)"));

        touch(window, MotionEvent.ACTION_DOWN, 10);
        touch(window, MotionEvent.ACTION_UP, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        VideoScreens.tap(playback, "Close");
        assertEquals(1, window.getPlayerStatus());
    }
}
