package hik.business.bbg.appportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.account.ChangePwdActivity;
import hik.business.bbg.appportal.login.account.FirstLoginChangePwdActivity;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.business.bbg.appportal.util.PreferenceUtils;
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

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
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

    private Activity signIn(Activity login, String user, String password) {
        type(login, R.id.user_name_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return app.follow(MainPortalActivity.class);
    }

    private JsonObject account(String name) {
        for (JsonElement account : server.data().getAsJsonArray("accounts")) {
            if (name.equals(account.getAsJsonObject().get("accountName").getAsString())) {
                return account.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theAccountSignsInKeepsItsTicketLogsItAndThePortalOpens() {
        Activity portal = signIn(signInScreen(), "admin", "Secret@2026");

        assertTrue(AppDriver.visibleTexts(portal).toString(), portal instanceof MainPortalActivity);
        assertEquals(account("admin").get("ticket").getAsString(),
                PreferenceUtils.getString2(portal, "AUTO_LOGIN_TICKET", ""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.data().getAsJsonArray("operationLogs").size());
    }

    @Test
    public void aPasswordThatEndsWithASpaceIsSentAsTyped() {
        account("admin").addProperty("password", "Secret@2026 ");
        assertTrue(signIn(signInScreen(), "admin", "Secret@2026 ") instanceof MainPortalActivity);
    }

    @Test
    public void aWrongPasswordShowsThePlatformsErrorAndAPictureCodeAfterThreeTries() {
        Activity login = signInScreen();
        for (int i = 1; i <= 3; i++) {
            int toasts = ShadowToast.shownToastCount();
            type(login, R.id.user_name_et, "admin");
            type(login, R.id.password_et, "wrong" + i);
            login.findViewById(R.id.login_btn).performClick();
            assertTrue(AppDriver.await(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals(login.getString(R.string.isms_portal_error_user_or_pwd_wrong), toastText());
        }
        AppDriver.await(() -> login.findViewById(R.id.layout_verify).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_verify).getVisibility());

        type(login, R.id.verify_et, account("admin").get("verifyCode").getAsString());
        assertTrue(signIn(login, "admin", "Secret@2026") instanceof MainPortalActivity);
    }

    @Test
    public void anSmsCodeSignsInAndAWrongOneIsRefused() {
        Activity login = signInScreen();
        login.findViewById(R.id.change_login_btn).performClick();
        type(login, R.id.phone_no_et, "13800000001");
        login.findViewById(R.id.get_sms_verify_btn).performClick();
        assertTrue(AppDriver.await(() -> account("admin").has("smsCode")));
        AppDriver.await(() -> !login.findViewById(R.id.get_sms_verify_btn).isEnabled());

        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.sms_verify_et, "000000");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.await(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals(login.getString(R.string.isms_portal_phone_verify_code_error), toastText());

        type(login, R.id.sms_verify_et, account("admin").get("smsCode").getAsString());
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(app.follow(MainPortalActivity.class) instanceof MainPortalActivity);
        // the session works as after an account sign-in: operation log, service addresses
        assertTrue(AppDriver.await(() -> server.data().getAsJsonArray("operationLogs").size() == 1));
        assertEquals("http://" + server.getAddress() + ":" + server.getPort() + "/ifnas/",
                ServiceAddressManager.getInstance().getServiceUrl("ifnas", "ifnasweb").blockingGet());
    }

    @Test
    public void thePlatformPickerSavesTheRowTappedInItsSearchResults() {
        signInScreen();
        Activity picker = app.open(new Intent(RuntimeEnvironment.getApplication(), CasPlatformActivity.class));
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(picker).contains("North branch")));
        type(picker, R.id.search_text, "North");
        ShadowLooper.idleMainLooper();
        AppDriver.tap(picker.getWindow().getDecorView(), "North branch");
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals("North branch", PreferenceUtils.getString2(picker, "CAS_NAME", ""));
    }

    @Test
    public void theNextStartSignsInWithTheStoredTicket() {
        signIn(signInScreen(), "admin", "Secret@2026");

        Activity again = new AppDriver().launch(MainPortalActivity.class);
        assertTrue(again.toString(), again instanceof MainPortalActivity);
    }

    @Test
    public void theUserAgreementOpensFromTheLoginScreen() {
        Activity login = signInScreen();
        login.findViewById(R.id.tv_user_agreement).performClick();
        Activity agreement = app.follow(UserAgreementActivity.class);
        assertTrue(AppDriver.visibleTexts(agreement).contains(agreement.getString(R.string.bbg_appportal_user_agreement)));
    }

    @Test
    public void aFirstSignInMustChangeThePasswordAndTheNewOneSignsIn() {
        Activity login = signInScreen();
        type(login, R.id.user_name_et, "newcomer");
        type(login, R.id.password_et, "Welcome@1");
        login.findViewById(R.id.login_btn).performClick();
        Activity change = app.follow(FirstLoginChangePwdActivity.class);

        type(change, R.id.account_new_pwd_view, "Fresh#2027");
        type(change, R.id.account_confirm_pwd_view, "Fresh#2027");
        change.findViewById(R.id.pwd_submit_btn).performClick();
        assertTrue(String.valueOf(lastToast()), AppDriver.await(change::isFinishing));
        app.returnTo(login);

        assertEquals("Fresh#2027", account("newcomer").get("password").getAsString());
        assertTrue(signIn(login, "newcomer", "Fresh#2027") instanceof MainPortalActivity);
    }

    @Test
    public void settingsChangePasswordRefusesAWrongOldPasswordTheUserNameOrTheOldOneAndTheNewOneSignsIn() {
        Activity portal = signIn(signInScreen(), "admin", "Secret@2026");
        AppDriver.tap(portal.getWindow().getDecorView(), "Me");
        AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Settings"));
        AppDriver.tap(portal.getWindow().getDecorView(), "Settings");
        Activity settings = app.follow(SettingActivity.class);
        AppDriver.tap(settings.getWindow().getDecorView(), "Change password");
        Activity change = app.follow(ChangePwdActivity.class);
        type(change, R.id.account_old_pwd_view, "Wrong#Old1");
        type(change, R.id.account_new_pwd_view, "Newer#Pw33");
        type(change, R.id.account_confirm_pwd_view, "Newer#Pw33");
        change.findViewById(R.id.pwd_submit_btn).performClick();
        assertTrue(AppDriver.await(() -> change.getString(R.string.isms_portal_error_password_error).equals(lastToast())));
        assertEquals("", ((TextView) change.findViewById(R.id.account_old_pwd_view)).getText().toString());
        type(change, R.id.account_old_pwd_view, "Secret@2026");

        type(change, R.id.account_new_pwd_view, "admin@2027X");
        type(change, R.id.account_confirm_pwd_view, "admin@2027X");
        change.findViewById(R.id.pwd_submit_btn).performClick();
        assertEquals(change.getString(R.string.isms_portal_error_user_passowrd_same), lastToast());

        type(change, R.id.account_new_pwd_view, "Secret@2026");
        type(change, R.id.account_confirm_pwd_view, "Secret@2026");
        change.findViewById(R.id.pwd_submit_btn).performClick();
        assertEquals(change.getString(R.string.isms_portal_error_passowrd_same), lastToast());

        type(change, R.id.account_new_pwd_view, "Better#2027");
        type(change, R.id.account_confirm_pwd_view, "Better#2027");
        change.findViewById(R.id.pwd_submit_btn).performClick();
        assertTrue(AppDriver.await(() -> "Better#2027".equals(account("admin").get("password").getAsString())));
        assertTrue(AppDriver.await(change::isFinishing));
        app.returnTo(settings);
        assertTrue(signIn(app.follow(LoginActivity.class), "admin", "Better#2027") instanceof MainPortalActivity);
    }

    @Test
    public void signingInOnAnotherDeviceEndsThisSessionWithAPromptAndTheLoginScreen() throws Exception {
        System.setProperty("hi.heartbeat.seconds", "1");
        Activity portal = signIn(signInScreen(), "admin", "Secret@2026");
        Request elsewhere = new Request.Builder()
                .url("http://" + server.getAddress() + ":" + server.getPort() + "/upm/v1/login")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"userName\":\"admin\",\"password\":\"Secret@2026\"}"))
                .build();
        new OkHttpClient().newCall(elsewhere).execute().close();

        assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(hik.business.bbg.hipublic.R.id.tv_dialog_yes).performClick();
        assertTrue(app.follow(LoginActivity.class) instanceof LoginActivity);
        assertTrue(portal.isFinishing());
        assertEquals("", PreferenceUtils.getString2(portal, "AUTO_LOGIN_TICKET", ""));
        System.clearProperty("hi.heartbeat.seconds");
    }

    @Test
    public void anEnrolledFingerprintSignsInOnTheNextStart() {
        Activity portal = signIn(signInScreen(), "admin", "Secret@2026");
        ShadowFingerprintManager reader = Shadow.extract(portal.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        PreferenceUtils.putBoolean(portal, "adminFINGER_LOGIN", true);

        AppDriver again = new AppDriver();
        Activity login = again.launch(LoginActivity.class);
        assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the reader starts 800 ms after the prompt
        reader.authenticationSucceeds();
        assertTrue(again.follow(MainPortalActivity.class) instanceof MainPortalActivity);
    }
}
