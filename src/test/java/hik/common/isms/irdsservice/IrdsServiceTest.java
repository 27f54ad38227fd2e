/*
 * Checks the region service's root-region, child-region and device lookups against a local
 * platform server, after signing in through the app's own screens. Before each test, the server is
 * started and the app is driven from the launcher to server settings, then to login, then to the
 * portal; after each test the server is stopped. Region lookups answer through a callback, which
 * Answer records and waits for while running the main looper. The device lookup is an Rx single,
 * read with blockingGet on the io scheduler.
 */
package hik.common.isms.irdsservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.main.MainPortalActivity;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import hik.common.isms.irdsservice.bean.CascadeType;
import hik.common.isms.irdsservice.bean.DeviceBean;
import hik.common.isms.irdsservice.bean.RegionBean;
import hik.common.isms.irdsservice.bean.RegionList;
import hik.common.isms.irdsservice.bean.ResourceType;
import io.reactivex.schedulers.Schedulers;
import standin.platform.PlatformServer;

/**
 * The irds region service of a signed-in user, against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IrdsServiceTest {

    private PlatformServer server;
    /**
     * The service instance is taken when the test object is built, before signIn runs; the calls
     * made on it in the tests come after sign-in.
     */
    private final IrdsRegionService service = IrdsServiceFactory.getInstance();

    @Before
    public void signIn() throws Exception {
        // Platform.start also points the app's distribution address at this server, so it must run
        // before the app is launched.
        server = Platform.start();
        AppDriver app = new AppDriver();
        // launch follows the splash and the screens it opens until the settings screen shows,
        // answering the splash's push prompt with the driver's default answer.
        Activity settings = app.launch(LoginSettingActivity.class);
        ((EditText) settings.findViewById(R.id.address_et)).setText(server.getAddress());
        ((EditText) settings.findViewById(R.id.port_et)).setText(String.valueOf(server.getPort()));
        // Confirming the settings opens the login screen, which follow then waits for.
        settings.findViewById(R.id.ok_btn).performClick();
        Activity login = app.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name_et)).setText("admin");
        ((EditText) login.findViewById(R.id.password_et)).setText("Secret@2026");
        login.findViewById(R.id.login_btn).performClick();
        // Sign-in is complete once the portal screen has been reached, so the tests run as a
        // signed-in user.
        app.follow(MainPortalActivity.class);
    }

    @After
    public void stopPlatform() {
        // Each test starts its own server in signIn, so each one is stopped here.
        server.stop();
    }

    /** What a callback was told: region names and the total, or the error code. */
    private static final class Answer implements RegionCallback<RegionList> {
        final List<String> names = new ArrayList<>();
        /**
         * A total of -1 means no success has come yet; any success sets it to zero or more, which
         * ends await.
         */
        int total = -1;
        /**
         * await treats 0 as "no error yet", so an onError with code 0 is only noticed when the
         * full wait runs out.
         */
        int error;

        @Override
        public void onSuccess(RegionList data) {
            for (RegionBean region : data.getList()) {
                names.add(region.getName());
            }
            total = data.getTotal();
        }

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        Answer await() throws InterruptedException {
            // This runs at most 200 rounds of a 50 ms sleep plus 50 ms of main-looper time, about
            // ten seconds, and stops at the first success or nonzero error. Sleeping gives
            // background threads time to finish, and idling runs whatever they posted to the main
            // thread.
            for (int i = 0; i < 200 && total < 0 && error == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            return this;
        }
    }

    @Test
    public void rootAndChildRegionsAndDevicesComeFromThePlatform() throws InterruptedException {
        Answer root = new Answer();
        service.getRootRegion2(ResourceType.CAMERA, root);
        assertEquals("[Headquarters]", root.await().names.toString());

        Answer children = new Answer();
        // Page 1 of size 20 holds all three children, and CascadeType.ALL keeps the cascaded
        // branch in the list.
        service.getRegionsByParent2("r-root", 1, 20, CascadeType.ALL, ResourceType.CAMERA, children);
        assertEquals("[Lobby, Parking, Branch (cascaded)]", children.await().names.toString());

        DeviceBean[] devices = service.getDevicesByCodes(new String[]{"d-03", "d-09"})
                .subscribeOn(Schedulers.io()).blockingGet();
        // Two codes are asked for, but only one matches a device on the server, so one bean comes
        // back.
        assertEquals(1, devices.length);
        assertEquals("B1 DVR", devices[0].getName());
    }

    @Test
    public void childRegionsPageAndLeaveCascadedRegionsOutWhenAsked() throws InterruptedException {
        Answer local = new Answer();
        // NOT_CASCADE leaves out the cascaded branch, which leaves only the two local children.
        service.getRegionsByParent2("r-root", 1, 20, CascadeType.NOT_CASCADE, ResourceType.CAMERA, local);
        assertEquals("[Lobby, Parking]", local.await().names.toString());

        Answer second = new Answer();
        // Page 2 of size 2 covers children 3 and 4. Since there are only three, just the branch
        // comes back, while the total still counts all 3.
        service.getRegionsByParent2("r-root", 2, 2, CascadeType.ALL, ResourceType.CAMERA, second);
        second.await();
        assertEquals("[Branch (cascaded)]", second.names.toString());
        assertEquals(3, second.total);
    }
}
