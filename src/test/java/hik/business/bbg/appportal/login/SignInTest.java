package hik.business.bbg.appportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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

    private static String toastText() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        return text.getText().toString();
    }

    private Activity signInScreen() {
        Activity settings = app.launch(LoginSettingActivity.class);
        type(settings, R.id.address_et, server.getAddress());
        type(settings, R.id.port_et, String.valueOf(server.getPort()));
        settings.findViewById(R.id.ok_btn).performClick();
        return app.follow(LoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aBadPortIsRefusedAndAGoodAddressOpensTheLoginScreen() throws InterruptedException {
        Activity settings = app.launch(LoginSettingActivity.class);
        type(settings, R.id.address_et, server.getAddress());
        type(settings, R.id.port_et, "70000");
        settings.findViewById(R.id.ok_btn).performClick();
        assertEquals(settings.getString(R.string.isms_portal_server_port_format_error), toastText());

        type(settings, R.id.port_et, String.valueOf(server.getPort()));
        Thread.sleep(600); // the button ignores a second tap within half a second
        settings.findViewById(R.id.ok_btn).performClick();
        assertTrue(app.follow(LoginActivity.class) instanceof LoginActivity);
    }

    @Test
    public void theAccountSignsInAndThePortalOpens() {
        Activity login = signInScreen();
        type(login, R.id.user_name_et, "admin");
        type(login, R.id.password_et, "Admin@2026");
        login.findViewById(R.id.login_btn).performClick();

        Activity portal = app.follow(MainPortalActivity.class);
        assertTrue(AppDriver.visibleTexts(portal).toString(), portal instanceof MainPortalActivity);
    }
}
