package hik.business.ifnphone;

import static hik.business.ifnphone.RecognitionScreens.clickText;
import static hik.business.ifnphone.RecognitionScreens.findText;
import static hik.business.ifnphone.RecognitionScreens.rowCount;
import static hik.business.ifnphone.RecognitionScreens.row;
import static hik.business.ifnphone.RecognitionScreens.scrollToEnd;
import static hik.business.ifnphone.RecognitionScreens.text;
import static hik.business.ifnphone.RecognitionScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.ifnphone.CaptureRecord.CaptureRecordActivity;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.detail.DetailActivity;
import hik.business.ifnphone.image.ImageDetailActivity;
import hik.business.ifnphone.menu.MyClientItemAdapter;
import hik.business.ifnphone.movingLine.MovingLineActivity;
import hik.business.ifnphone.search.SearchResultActivity;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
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
    public void theListPullsAndPagesCustomersAndSwitchesToTheBlacklistAndARowOpensItsDetails() {
        Activity list = screens.openRecognitionList(server);
        assertEquals(10, rowCount(list, R.id.recycler_history));
        assertEquals("VIP lounge", text(row(list, R.id.recycler_history, 0), R.id.clientPosition));

        pullShowsANewArrival(list, 19, "Side door");

        scrollToEnd(list, R.id.recycler_history);
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 13);
        // the second page starts after the last row's id: every record once, newest first
        List<Integer> ids = new ArrayList<>();
        for (SearchMessageResponse shown : adapterOf(list).getData()) {
            ids.add(shown.getId());
        }
        assertEquals(Arrays.asList(19, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), ids);

        clickText(list, "Blacklist");
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 3);
        row(list, R.id.recycler_history, 0).performClick();
        DetailActivity detail = screens.next(DetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.clientDetailName).equals("Zhao Gang"));
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains("黑名单识别详情"));
    }

    @Test
    public void leavingTheListBeforeItsServiceAddressArrivesAsksNothingMore() {
        Activity portal = screens.signIn(server);
        AtomicInteger searches = new AtomicInteger();
        server.route("GET", "/ifnas/api/v1/recognize/search", call -> {
            searches.incrementAndGet();
            return PlatformServer.Reply.fail("1", "asked");
        });
        TestScheduler io = new TestScheduler(); // the lookups wait until the test lets them run
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            waitUntil(() -> findText(portal.getWindow().getDecorView(), "Customer recognition") != null);
            clickText(portal, "Customer recognition");
            screens.back(screens.next(MainFragmentContentActivity.class), portal);
            for (int i = 0; i < 3; i++) {
                io.triggerActions();
                RecognitionScreens.idle();
            }
            assertEquals(0, searches.get());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void handlingAndIgnoringChangeTheDealStatusAndTheListShowsIt() {
        Activity list = screens.openRecognitionList(server);
        DetailActivity detail = openRow(list, 0, "Wang Tao");
        detail.findViewById(R.id.clientDetailReceiverButton).performClick();
        View opinion = ShadowDialog.getLatestDialog().findViewById(R.id.et_reason);
        ((EditText) opinion).setText("Offered a coffee");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitUntil(detail::isFinishing);
        JsonObject handled = recognition("m-012");
        assertEquals("2", handled.get("dealStatus").getAsString());
        assertEquals("Offered a coffee", handled.get("dealOpinion").getAsString());
        assertEquals("Alex Admin", handled.get("dealPerson").getAsString());

        screens.back(detail, list);
        waitUntil(() -> "Car park".equals(text(row(list, R.id.recycler_history, 0), R.id.clientPosition)));
        DetailActivity next = openRow(list, 0, "Zhang Min");
        next.findViewById(R.id.clientDetailIgnoreButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(next::isFinishing);
        assertEquals("1", recognition("m-011").get("dealStatus").getAsString());
        screens.back(next, list);
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 10
                && "Lobby".equals(text(row(list, R.id.recycler_history, 0), R.id.clientPosition)));
    }

    @Test
    public void theMovingLineLeadsToPagedCaptureRecordsAndTheirPicture() {
        Activity list = screens.openRecognitionList(server);
        DetailActivity detail = openRow(list, 3, "Chen Wei");
        detail.findViewById(R.id.clientDetailLink).performClick();
        MovingLineActivity line = screens.next(MovingLineActivity.class);
        waitUntil(() -> rowCount(line, R.id.clientLinkTrail) == 2);
        View stop = row(line, R.id.clientLinkTrail, 1);
        assertEquals("Main entrance", text(stop, R.id.linkRegionName));
        assertEquals("7", text(stop, R.id.linkRegionNumber));

        stop.performClick();
        CaptureRecordActivity records = screens.next(CaptureRecordActivity.class);
        waitUntil(() -> rowCount(records, R.id.clientCatchTrail) == 5);
        assertEquals("14:16:00", text(row(records, R.id.clientCatchTrail, 0), R.id.catchTime));
        scrollToEnd(records, R.id.clientCatchTrail);
        waitUntil(() -> rowCount(records, R.id.clientCatchTrail) == 7);
        assertEquals("08:10:00", text(row(records, R.id.clientCatchTrail, 6), R.id.catchTime));

        row(records, R.id.clientCatchTrail, 0).performClick();
        ImageDetailActivity picture = screens.next(ImageDetailActivity.class);
        assertEquals("/pic/capture/cu-01-ch1-6.jpg", picture.getIntent().getStringExtra("pictureUrl"));
    }

    @Test
    public void searchFindsByKeywordAndKeepsItsHistoryUntilRemoved() {
        Activity list = screens.openRecognitionList(server);
        SearchResultActivity search = openSearch(list);
        for (String keyword : new String[]{"Chen", "Li"}) {
            ((EditText) search.findViewById(R.id.clientSearch)).setText(keyword);
            search.findViewById(R.id.search_image).performClick();
            String name = keyword.equals("Chen") ? "Chen Wei" : "Li Na";
            waitUntil(() -> rowCount(search, R.id.recycler_SearchView) == 3
                    && name.equals(((SearchMessageResponse) adapterOf(search, R.id.recycler_SearchView).getData().get(0)).getPersonName()));
        }
        search.findViewById(R.id.clientSearchBack).performClick();
        screens.back(search, list);

        SearchResultActivity again = openSearch(list);
        assertEquals(2, rowCount(again, R.id.recycler_searchHistory));
        row(again, R.id.recycler_searchHistory, 0).findViewById(R.id.search_clearOneHistory).performClick();
        assertEquals(1, rowCount(again, R.id.recycler_searchHistory));
        again.findViewById(R.id.clear_searchHistory).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecognitionScreens.idle();
        assertEquals(0, rowCount(again, R.id.recycler_searchHistory));
        again.findViewById(R.id.clientSearchBack).performClick();
        screens.back(again, list);
        SearchResultActivity third = openSearch(list);
        assertEquals(0, rowCount(third, R.id.recycler_searchHistory));
        ((EditText) third.findViewById(R.id.clientSearch)).setText("Chen");
        third.findViewById(R.id.search_image).performClick();
        third.onBackPressed(); // the system back key keeps the new history too
        screens.back(third, list);
        assertEquals(1, rowCount(openSearch(list), R.id.recycler_searchHistory));
    }

    @Test
    public void aPushedRecognitionsNotificationOpensThePersonsDetailsOnceAndAMessageNoticeClearsTheToken() throws Exception {
        screens.signInWithPush(server);
        assertTrue(AppDriver.await(() -> server.push().channels("admin") == 1));
        JsonObject ext = new JsonObject();
        ext.addProperty("comId", "frpc");
        ext.addProperty("type", "message");
        ext.addProperty("msgTitle", "Main entrance");
        ext.addProperty("msgDetail", "A customer arrived");
        ext.addProperty("extendNoShow", "{\"personId\":\"cu-01\",\"personType\":1}");
        JsonObject vo = new JsonObject();
        vo.addProperty("comId", "frpc");
        ext.add("messageDataVo", vo);
        JsonObject push = new JsonObject();
        push.add("clients", new Gson().toJsonTree(new String[]{"tlnphone"}));
        push.addProperty("eventId", "m-009");
        push.addProperty("eventName", "Customer recognised");
        push.add("ext", ext);
        server.push().push("admin", push);

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        DetailActivity detail = screens.next(DetailActivity.class);
        waitUntil(() -> "Chen Wei".equals(text(detail.getWindow().getDecorView(), R.id.clientDetailName)));
        assertTrue(AppDriver.visibleTexts(detail).contains("客户识别详情"));
        RecognitionScreens.idle();
        Intent again; // once: no other screen of the app opens (the system's permission prompt may)
        while ((again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(again.toString(), again.getComponent());
        }
        assertNotNull(TokenManager.getInstance().fetchToken(false));

        IFNApplicationDelegate delegate = null;
        for (IHiApplicationDelegate running : HiModuleManager.getInstance().getNewObjectsWithInterface(IHiApplicationDelegate.class)) {
            if (running instanceof IFNApplicationDelegate) {
                delegate = (IFNApplicationDelegate) running;
            }
        }
        Map<String, Object> notice = new HashMap<>();
        notice.put("module", "b-bbg-appportal");
        notice.put("type_id", "1001001");
        notice.put("result", "");
        delegate.receiveRemoteNotification(false, notice);
        assertNull(TokenManager.getInstance().fetchToken(false));
    }

    @Test
    public void dealtRowsReadReceivedIgnoredOrHandledAndDetailsNameTheCertificate() {
        Activity list = screens.openRecognitionList(server);
        list.findViewById(R.id.tv_status_ignored).performClick();
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 1);
        assertEquals("已忽略", text(row(list, R.id.recycler_history, 0), R.id.clientReceiveType));
        list.findViewById(R.id.tv_status_dealt).performClick();
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 1
                && "已接待".equals(text(row(list, R.id.recycler_history, 0), R.id.clientReceiveType)));
        assertEquals("已接待", text(row(list, R.id.recycler_history, 0), R.id.clientReceiveType));

        DetailActivity detail = openRow(list, 0, "Li Na");
        assertEquals("客户编号", text(detail.getWindow().getDecorView(), R.id.clientDetailIDtype));
        assertEquals("Alex Admin", text(detail.getWindow().getDecorView(), R.id.clientDealName));
        assertEquals(View.GONE, detail.findViewById(R.id.clientDetailReceiver_bar).getVisibility());

        screens.back(detail, list);
        list.findViewById(R.id.tv_blacklist).performClick();
        waitUntil(() -> rowCount(list, R.id.recycler_history) == 1
                && adapterOf(list).getData().get(0).getPersonType() == 2);
        assertEquals("已处理", text(row(list, R.id.recycler_history, 0), R.id.clientReceiveType));
    }

    @Test
    public void theListLoadsAcrossAcceptedHeartbeatsAndAfterTheReLoginThatARefusedOneBrings() {
        System.setProperty("hi.heartbeat.seconds", "1");
        try {
            Activity list = screens.openRecognitionList(server);
            String token = HiCoreServerClient.getInstance().getToken();
            long beaten = System.currentTimeMillis() + 3500;
            waitUntil(() -> System.currentTimeMillis() > beaten);
            assertEquals(token, HiCoreServerClient.getInstance().getToken());
            pullShowsANewArrival(list, 19, "Side door");

            String moduleToken = TokenManager.getInstance().fetchToken(false);
            server.closeSessions("admin");
            waitUntil(() -> !token.equals(HiCoreServerClient.getInstance().getToken())
                    && !moduleToken.equals(TokenManager.getInstance().fetchToken(false)));
            pullShowsANewArrival(list, 20, "Back door");
        } finally {
            System.clearProperty("hi.heartbeat.seconds");
        }
    }

    /** A recognition arrives on the platform a minute ago; a pull shows it first. */
    private void pullShowsANewArrival(Activity list, int id, String place) {
        JsonObject arrived = recognition("m-001").deepCopy();
        arrived.addProperty("id", id);
        arrived.addProperty("messageId", "m-0" + id);
        arrived.addProperty("messageHeader", place);
        arrived.addProperty("captureTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 60_000)));
        server.data().getAsJsonArray("recognitions").add(arrived);
        RecognitionScreens.pull(list, R.id.swipe_refresh_layout);
        waitUntil(() -> place.equals(text(row(list, R.id.recycler_history, 0), R.id.clientPosition)));
    }

    private DetailActivity openRow(Activity list, int position, String personName) {
        row(list, R.id.recycler_history, position).performClick();
        DetailActivity detail = screens.next(DetailActivity.class);
        waitUntil(() -> personName.equals(text(detail.getWindow().getDecorView(), R.id.clientDetailName)));
        return detail;
    }

    private SearchResultActivity openSearch(Activity list) {
        list.findViewById(R.id.iv_search).performClick();
        return screens.next(SearchResultActivity.class);
    }

    private JsonObject recognition(String messageId) {
        for (JsonElement element : server.data().getAsJsonArray("recognitions")) {
            if (element.getAsJsonObject().get("messageId").getAsString().equals(messageId)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError(messageId);
    }

    private static MyClientItemAdapter adapterOf(Activity list) {
        return adapterOf(list, R.id.recycler_history);
    }

    private static MyClientItemAdapter adapterOf(Activity activity, int id) {
        return (MyClientItemAdapter) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }
}
