package hik.business.ebg.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hik.business.ebg.video.realplay.RealplayActivity;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.player.RealPlayPresenter;
import standin.platform.PlatformServer;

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
    }
}
