/*
 * Robolectric tests of the portal's update check: each test starts a platform server, may publish
 * an entry to its appVersions data, launches a screen through AppDriver and reads the dialog that
 * comes up. They cover no offer without a newer version, an optional offer whose tip_ok tap stores
 * the ignored version and silences the next start, and a forced offer whose tip_ok tap opens the
 * download address.
 */
package hik.business.bbg.appportal.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private PlatformServer server;

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    /**
     * versionName is derived from the code, so 2 gives 2.0.0 and the title expected later ends in
     * V2.0.0; minVersionCode goes in as a JSON string, versionCode as a number.
     */
    private void publish(int versionCode, String minVersionCode) {
        JsonObject version = new JsonObject();
        version.addProperty("appID", "hik.com.protalapp");
        version.addProperty("versionName", versionCode + ".0.0");
        version.addProperty("versionCode", versionCode);
        version.addProperty("minVersionCode", minVersionCode);
        version.addProperty("updateInfo", "Faster sign-in.");
        version.addProperty("address", "http://downloads.example/portal.apk");
        server.data().getAsJsonArray("appVersions").add(version);
    }

    /**
     * Fails the test unless AppDriver.await reports a dialog showing, then returns that dialog.
     */
    private static Dialog awaitDialog() {
        assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutANewerVersionTheAppGoesOn() {
        Activity screen = new AppDriver().launch(LoginSettingActivity.class);
        assertTrue(screen instanceof LoginSettingActivity);
        // The first start's push prompt may show; no update offer does.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes with no dialog at all, or with one whose layout has no tip_title, the view the
        // offer uses for its title.
        assertTrue(shown == null || shown.findViewById(R.id.tip_title) == null);
    }

    @Test
    public void aNewerVersionIsOfferedAndIgnoringItKeepsItQuietNextTime() {
        publish(2, "1");
        AppDriver app = new AppDriver();
        Activity splash = app.launch(SplashActivity.class);
        Dialog offer = awaitDialog();
        assertEquals(splash.getString(R.string.bbg_appportal_new_version) + "V2.0.0",
                ((TextView) offer.findViewById(R.id.tip_title)).getText().toString());

        offer.findViewById(R.id.tip_ok).performClick();
        assertTrue(app.follow(LoginSettingActivity.class) instanceof LoginSettingActivity);
        // The ignored code is the published one, 2, read from the app's preferences.
        assertEquals(2, PreferenceUtils.getInt2(splash, "IGNORE_VERSION", 0));

        // Clearing the shadow's record first makes the null check reflect only what this second
        // launch shows.
        ShadowDialog.reset();
        assertTrue(new AppDriver().launch(LoginSettingActivity.class) instanceof LoginSettingActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVersionBelowTheMinimumMustBeUpdated() {
        publish(3, "2");
        Activity splash = new AppDriver().launch(SplashActivity.class);
        Dialog forced = awaitDialog();
        // GONE or INVISIBLE both pass this check.
        assertTrue(forced.findViewById(R.id.tip_btn2).getVisibility() != android.view.View.VISIBLE);

        forced.findViewById(R.id.tip_ok).performClick();
        // tip_ok here starts an activity whose data is the published address.
        assertEquals("http://downloads.example/portal.apk",
                org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
