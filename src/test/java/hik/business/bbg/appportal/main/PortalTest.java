package hik.business.bbg.appportal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.cache.CommonMenuStore;
import hik.business.bbg.appportal.home.more.MoreMenuActivity;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.mine.about.AboutActivity;
import hik.business.bbg.appportal.qrcode.camera.CameraManager;
import hik.business.bbg.appportal.qrcode.view.FinderViewStyle2;
import hik.business.bbg.appportal.qrcode.view.QRActivity;
import hik.business.bbg.appportal.qrcode.view.QRResultActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.com.protalapp.AppDriver;
import hik.common.hi.framework.manager.HiModuleManager;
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

    private static void tapCorner(Activity more, String menuText) {
        RecyclerView all = more.findViewById(R.id.all_menu_recycle_view);
        for (int i = 0; i < all.getChildCount(); i++) {
            View row = all.getChildAt(i);
            if (menuText.contentEquals(((TextView) row.findViewById(R.id.menu_name)).getText())) {
                row.findViewById(R.id.menu_corner_touch).performClick();
                return;
            }
        }
        throw new AssertionError("no " + menuText);
    }

    @Test
    public void commonlyUsedMenusAreChosenUpToTheMaximumAndKeptPerUser() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        Activity more = app.open(new Intent(portal, MoreMenuActivity.class).putExtra("KEY_MAX_SUPPORT_MENU", 1));
        more.findViewById(R.id.edit_btn).performClick();
        tapCorner(more, "Live video");
        tapCorner(more, "Customer recognition");
        assertEquals(more.getString(R.string.bbg_appportal_add_most, 1), ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.ok_btn).performClick();

        CommonMenuStore store = new CommonMenuStore(more);
        assertEquals(Collections.singletonList("ebgvideo_realplay"), store.loadMenuKeys("admin"));
        assertTrue(store.loadMenuKeys("newcomer").isEmpty());
        store.close();
    }

    /**
     * A camera frame (NV21) showing the text as a QR code in its middle.
     */
    private static byte[] frameShowing(String text, Camera camera) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    @Test
    public void theScanReadsACodeFromTheCameraAndOpensItsWebPage() throws Exception {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.tap(root(portal), "Me");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Scan"));
        AppDriver.tap(root(portal), "Scan");
        Activity scan = app.follow(QRActivity.class);

        SurfaceView surface = scan.findViewById(R.id.qr_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        FinderViewStyle2 finder = scan.findViewById(R.id.capture_viewfinder_view);
        Field device = CameraManager.class.getDeclaredField("camera");
        device.setAccessible(true);
        Camera camera = (Camera) device.get(finder.getCameraManager());
        Shadows.shadowOf(camera).invokePreviewCallback(frameShowing("https://docs.example/help", camera));

        Activity result = app.follow(QRResultActivity.class);
        WebView page = result.findViewById(R.id.qr_result_webView);
        assertEquals("https://docs.example/help", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    private static void badge(String menuKey, String badge) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("module", "b-bbg-appportal");
        notice.put("type_id", "1002000");
        notice.put("menu_key", menuKey);
        notice.put("result", badge);
        HiModuleManager.getInstance().receiveRemoteNotification(false, notice);
    }

    @Test
    public void aModuleTabShowsTheBadgeItsModuleSends() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        View messages = AppDriver.findShown(root(portal), "Messages");
        View tab = (View) messages.getParent();

        badge("tlnphone_message_center", "5");
        assertEquals("5", ((TextView) tab.findViewById(R.id.plug_message_num_badge)).getText().toString());
        assertTrue(tab.findViewById(R.id.plug_message_num_badge).isShown());
        badge("tlnphone_message_center", "dot");
        assertTrue(tab.findViewById(R.id.plug_message_dot_badge).isShown());
        assertFalse(tab.findViewById(R.id.plug_message_num_badge).isShown());
        badge("tlnphone_message_center", "clear");
        assertFalse(tab.findViewById(R.id.plug_message_dot_badge).isShown());
    }
}
