package hik.business.ifnphone;

import static hik.business.ifnphone.RecognitionScreens.clickText;
import static hik.business.ifnphone.RecognitionScreens.rowCount;
import static hik.business.ifnphone.RecognitionScreens.row;
import static hik.business.ifnphone.RecognitionScreens.scrollToEnd;
import static hik.business.ifnphone.RecognitionScreens.text;
import static hik.business.ifnphone.RecognitionScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.ifnphone.detail.DetailActivity;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    private PlatformServer server;
    private final RecognitionScreens screens = new RecognitionScreens();

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    @Test
    public void theListPagesCustomersAndSwitchesToTheBlacklistAndARowOpensItsDetails() {
        Activity list = screens.openRecognitionList(server);
        assertEquals(10, rowCount(list, R.id.recycler_history));
        assertEquals("VIP lounge", text(row(list, R.id.recycler_history, 0), R.id.clientPosition));

        scrollToEnd(list, R.id.recycler_history);
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 12);

        clickText(list, "Blacklist");
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 3);
        row(list, R.id.recycler_history, 0).performClick();
        DetailActivity detail = screens.next(DetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.clientDetailName).equals("Zhao Gang"));
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains("黑名单识别详情"));
    }
}
