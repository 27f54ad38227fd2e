/*
 * Checks that a fresh launch goes from the launcher through the splash screen to the server
 * settings screen, and that the address field there is shown.
 */
package hik.com.protalapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.login.LoginSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherGoesThroughTheSplashToTheServerSettings() {
        Activity screen = new AppDriver().launch(LoginSettingActivity.class);

        assertTrue(screen.toString(), screen instanceof LoginSettingActivity);
        // On failure the message lists the texts the screen shows, so the screen that did appear
        // can be told apart.
        assertTrue(AppDriver.visibleTexts(screen).toString(),
                screen.findViewById(hik.business.bbg.appportal.R.id.address_et).isShown());
    }
}
