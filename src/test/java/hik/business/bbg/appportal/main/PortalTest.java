package hik.business.bbg.appportal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.mine.about.AboutActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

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

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theTabsSwitchAndASecondBackLeavesTheApp() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        assertTrue(AppDriver.visibleTexts(portal).contains("Live video"));

        AppDriver.tap(root(portal), "Me");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Alex Admin"));
        assertFalse(AppDriver.visibleTexts(portal).contains("Live video"));
        AppDriver.tap(root(portal), "Home");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Live video"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(portal.getString(R.string.isms_portal_click_more_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(portal.isFinishing());
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(portal.isFinishing());
    }

    @Test
    public void theMinePageShowsTheUserAndOpensAbout() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        AppDriver.tap(root(portal), "Me");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Alex Admin"));
        assertTrue(AppDriver.visibleTexts(portal).contains(server.getAddress() + ":" + server.getPort()));

        AppDriver.tap(root(portal), "About");
        Activity about = app.follow(AboutActivity.class);
        assertTrue(AppDriver.visibleTexts(about).contains(
                "A portal to the modules of the security platform: video, messages and recognition."));
    }

    @Test
    public void settingsSwitchFingerprintLoginAndLogOutToTheLoginScreen() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        ShadowFingerprintManager reader = Shadow.extract(portal.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        AppDriver.tap(root(portal), "Me");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Settings"));
        AppDriver.tap(root(portal), "Settings");
        Activity settings = app.follow(SettingActivity.class);

        AppDriver.tap(root(settings), settings.getString(R.string.bbg_appportal_finger_login));
        assertTrue(PreferenceUtils.getBoolean2(settings, "adminFINGER_LOGIN", false));

        AppDriver.tap(root(settings), settings.getString(R.string.bbg_appportal_logout));
        assertTrue(app.follow(LoginActivity.class) instanceof LoginActivity);
        assertEquals("", PreferenceUtils.getString2(settings, "AUTO_LOGIN_TICKET", ""));
        assertTrue(portal.isFinishing());
    }
}
