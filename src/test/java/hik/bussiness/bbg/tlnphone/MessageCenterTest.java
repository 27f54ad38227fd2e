/*
 * Drives the message center through the portal under Robolectric, against a platform server that
 * is started for each test and stopped after it. Each test reaches its screens in one of two ways:
 * through signIn and openTab, which wait until the module's service URLs point at this server's
 * port, or through the portal's Alarms tile. Tests then check both what the screens show and what
 * the server's JSON data holds after clicks and pushes. The list helpers measure and lay out the
 * shared RecyclerView at a fixed size before reading rows, so the rows a test asks for are bound.
 * The record and operationLogged helpers read the server data directly.
 */
package hik.bussiness.bbg.tlnphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.BaseListFragment;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultTodoDetailsActivity;
import hik.bussiness.bbg.tlnphone.helper.NewMessageTipsHelper;
import hik.com.protalapp.AppDriver;
import hik.com.protalapp.Platform;
import standin.platform.ElsService;
import standin.platform.PlatformServer;

/**
 * The message center as a user reaches it from the portal: the to-do and message tabs, the alarm
 * tile, their details, pushed news and the times shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Resource id of the RecyclerView that list() looks up in every fragment these tests open,
     * whether to-do, message or alarm list.
     */
    private static final int LIST = R.id.bbg_tlnphone_event_center_messagelist_recyclerview;

    private PlatformServer server;
    /**
     * Used to sign in and to follow the activities the screens start, returning each one for the
     * test to read.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void startPlatform() throws Exception {
        server = Platform.start();
        // The container is static, so it is emptied before each test and does not start with
        // entries left by an earlier test.
        NewMessageTipsHelper.fragmentContainer.clear();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    @Test
    public void theTodoListPagesAndARowOpensItsDetails() {
        Fragment todos = openTab("To-dos");
        // The first page holds 20 rows while the header already counts 25 in all; scrolling to the
        // end loads the other 5, giving 20 + 5 = 25.
        assertEquals(20, rowCount(todos));
        assertTrue(AppDriver.await(() -> texts(todos).contains("All (25)")));
        scrollToEnd(todos);
        assertTrue(AppDriver.await(() -> rowCount(todos) == 25));

        // The first row opens the to-do numbered 25, so the list runs from the highest number
        // down.
        row(todos, 0).performClick();
        Activity details = app.follow(DefaultTodoDetailsActivity.class);
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(details).contains("Patrol route 25 to check")));
        assertTrue(AppDriver.visibleTexts(details).contains("Not started"));
    }

    @Test
    public void aMessageOpensReadWithItsPictureAndSelectedMessagesAreDeleted() {
        Fragment messages = openTab("Messages");
        assertEquals(20, rowCount(messages));
        View first = row(messages, 0);
        // The unread marker shows on the first row before it is opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_isRead_iv).getVisibility());

        first.performClick();
        // Opening the message marks it read on the server, so readFlag of record m-022 becomes 1.
        assertTrue(AppDriver.await(() -> record("messages", "msgId", "m-022").get("readFlag").getAsInt() == 1));
        Activity details = app.follow(DefaultMessageDetailsActivity.class);
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(details).contains("The lobby closes early on day 22.")));
        ImageView picture = details.findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // the picture fetched with the token is fitted to the view; the placeholder and the error
        // image keep their own small size
        assertTrue(AppDriver.await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getWidth()));

        // The titles are read before the delete because the rows are rebound afterwards.
        String second = text(row(messages, 1), R.id.bbg_tlnphone_event_center_item_normalmessage_title_tv);
        String third = text(row(messages, 2), R.id.bbg_tlnphone_event_center_item_normalmessage_title_tv);
        // The long click enters selection mode; the two clicks that follow mark rows 1 and 2, and
        // the delete button removes both.
        row(messages, 1).performLongClick();
        row(messages, 1).performClick();
        row(messages, 2).performClick();
        messages.getView().findViewById(R.id.bbg_tlnphone_event_center_base_fragment_delete).performClick();
        // Twenty messages remain on the server, neither deleted title is among them, and the list
        // still shows 20 rows without the second title.
        assertTrue(AppDriver.await(() -> server.data().getAsJsonArray("messages").size() == 20));
        assertTrue(record("messages", "msgTitle", second) == null && record("messages", "msgTitle", third) == null);
        assertTrue(AppDriver.await(() -> rowCount(messages) == 20 && !texts(messages).contains(second)));
    }

    @Test
    public void anAlarmIsHandledWithARemarkAndTheListShowsItHandled() {
        Activity portal = signIn();
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Alarms")));
        AppDriver.tap(portal.getWindow().getDecorView(), "Alarms");
        Activity list = app.follow(MainFragmentContentActivity.class);
        // The activity opened by the Alarms tile hosts the alarm list as its first fragment.
        Fragment alarms = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppDriver.await(() -> rowCount(alarms) == 20));
        View first = row(alarms, 0);
        assertEquals("Camera offline 23", text(first, R.id.bbg_tlnphone_event_center_item_alarmmessage_title_tv));
        assertEquals("Not handled", text(first, R.id.bbg_tlnphone_event_center_item_alarmmessage_ishandle_tv));
        View pager = first.findViewById(R.id.bbg_tlnphone_event_center_item_alarmmessage_vp);
        // The row's pager shows the camera name and the page mark "1/2"; the assertion message
        // lists the texts actually found.
        assertTrue(AppDriver.textsOf(pager).toString(), AppDriver.textsOf(pager).containsAll(java.util.Arrays.asList("Camera 4", "1/2")));

        // a tap on the row's pager (a touch that doesn't swipe) opens the details
        long time = android.os.SystemClock.uptimeMillis();
        // The down event is at x 50 and the up event at x 55 fifty milliseconds later, both at y
        // 20.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, 55, 20, 0));
        Activity details = app.follow(AlarmMessageDetailsActivity.class);
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(details).contains("Camera offline 23")));
        ((EditText) details.findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_remark_et)).setText("Camera restarted");
        AppDriver.tap(details.getWindow().getDecorView(), "Handle");
        // Handling finishes the details screen.
        assertTrue(AppDriver.await(details::isFinishing));
        JsonObject handled = record("eventLogs", "id", "e-023");
        assertEquals(1, handled.get("handleStatus").getAsInt());
        assertEquals("Camera restarted", handled.get("remark").getAsString());
        // Checked against the serialized operation log, so the remark counts wherever it appears
        // in a log entry.
        assertTrue(AppDriver.await(() -> operationLogged("Camera restarted")));

        app.returnTo(list);
        // Back on the list, the same row is rebound and reads Handled.
        assertTrue(AppDriver.await(() -> "Handled".equals(text(row(alarms, 0), R.id.bbg_tlnphone_event_center_item_alarmmessage_ishandle_tv))));
    }

    @Test
    public void aPushedTodoShowsItsTipAndAPushedAlarmANotificationThatOpensIt() {
        Fragment todos = openTab("To-dos");
        JsonObject event = new JsonObject();
        event.addProperty("id", "e-900");
        event.addProperty("userIndexCode", "u-0001");
        event.addProperty("ruleName", "Fence cut");
        event.addProperty("eventLevelColor", "#E53935");
        event.addProperty("eventLevelValue", "High");
        event.addProperty("handleStatus", 0);
        event.addProperty("daysAgo", 0);
        event.addProperty("time", "00:00:01");
        event.add("eventLogSrcList", new com.google.gson.JsonArray());
        // The push below reads startTime from this object after it has been added; the test never
        // sets that field itself.
        ElsService.addEventLog(server, event);

        // delivered as the push module hands a "tlnphone" message to the registered list
        BaseListFragment<?, ?, ?> list = (BaseListFragment<?, ?, ?>) todos;
        list.receive("tlnphone", "{\"clients\":[\"tlnphone\"],\"eventId\":\"t-901\",\"eventName\":\"Visit request\","
                + "\"ext\":{\"type\":\"todo\",\"comId\":\"tlnc\",\"moduleId\":\"visitor\"}}");
        assertTrue(texts(todos).contains("1 new to-dos, tap to view"));
        // An "elsphone" client raises a system notification whose content text is the event name.
        list.receive("tlnphone", "{\"clients\":[\"elsphone\"],\"eventId\":\"e-900\",\"eventName\":\"Fence cut\","
                + "\"happenTime\":\"" + event.get("startTime").getAsString() + "\"}");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification exists, so the to-do push above produced only the tip.
        assertEquals(1, shown.size());
        assertEquals("Fence cut", shadowOf(shown.get(0)).getContentText().toString());
        try {
            // Sending the content intent opens the alarm details; a cancelled intent fails the
            // test with its cause.
            shown.get(0).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Activity details = app.follow(AlarmMessageDetailsActivity.class);
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(details).contains("Fence cut")));

        // a tapped to-do notification ends, through the push module, in this notice to the modules
        java.util.Map<String, Object> jump = new java.util.HashMap<>();
        jump.put("jump_todoId", "t-024");
        // The notice carries jump_todoId t-024 and opens that to-do's details, "Visit request from
        // guest 24".
        hik.common.hi.framework.manager.HiModuleManager.getInstance().receiveRemoteNotification(false, jump);
        Activity todo = app.follow(DefaultTodoDetailsActivity.class);
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(todo).contains("Visit request from guest 24")));
    }

    @Test
    public void theIsoTimeSwitchShowsTheFullTimeWithItsOffset() {
        // The release scope of the first product is changed before the tab opens, so the list is
        // formatted with the ISO time switch on.
        server.data().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("releaseScope", "overseas");
        Fragment todos = openTab("To-dos");
        String iso = record("todos", "msgId", "t-025").get("msgCreateTimeIso").getAsString();
        String shown = text(row(todos, 0), R.id.bbg_tlnphone_event_center_item_backlog_time_tv);
        // The date is taken from the first 10 characters, the time to the second from characters
        // 11 to 18 (dropping the T and the milliseconds), and the offset from the last 6
        // characters, such as +08:00.
        assertEquals(iso.substring(0, 10) + " " + iso.substring(11, 19) + iso.substring(iso.length() - 6), shown);
    }

    // the rules the jobs rest on

    @Test
    public void pagingEndsAfterTheLastPageWithoutRepeatingRows() {
        Fragment todos = openTab("To-dos");
        // Each poll scrolls to the end again, so every further page is requested until the footer
        // text "No more data" appears.
        assertTrue(AppDriver.await(() -> {
            scrollToEnd(todos);
            return texts(todos).contains("No more data");
        }));
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rowCount(todos); i++) {
            // Each key joins the two title fields; 25 distinct keys for 25 rows means no row was
            // loaded twice.
            titles.add(text(row(todos, i), R.id.bbg_tlnphone_event_center_item_backlog_title2_tv)
                    + text(row(todos, i), R.id.bbg_tlnphone_event_center_item_backlog_title_tv));
        }
        assertEquals(25, rowCount(todos));
        assertEquals(25, titles.size());
    }

    @Test
    public void selectingAllInAGroupDeletesThatGroupOnly() {
        Fragment todos = openTab("To-dos");
        // The group chip "Patrol (5)" narrows the list to that group's 5 rows.
        AppDriver.tap(todos.getView(), "Patrol (5)");
        assertTrue(AppDriver.await(() -> rowCount(todos) == 5));
        AppDriver.tap(todos.getView(), "Edit");
        // Select-all marks every row of the shown group, and the button then reads "Deselect all".
        todos.getView().findViewById(R.id.bbg_tlnphone_event_center_base_fragment_check).performClick();
        assertTrue(texts(todos).contains("Deselect all"));
        todos.getView().findViewById(R.id.bbg_tlnphone_event_center_base_fragment_delete).performClick();
        // Only the 5 patrol to-dos go: the total falls from 25 to 20, every to-do left on the
        // server belongs to the visitor module, and the chip is gone.
        assertTrue(AppDriver.await(() -> texts(todos).contains("All (20)")));
        assertEquals(20, server.data().getAsJsonArray("todos").size());
        for (JsonElement todo : server.data().getAsJsonArray("todos")) {
            assertEquals("visitor", todo.getAsJsonObject().get("moduleId").getAsString());
        }
        assertFalse(texts(todos).contains("Patrol (5)"));
    }

    @Test
    public void anAlarmPushedAfterTheAlarmListClosedIsNotified() {
        Activity portal = signIn();
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(portal).contains("Alarms")));
        AppDriver.tap(portal.getWindow().getDecorView(), "Alarms");
        FragmentActivity list = (FragmentActivity) app.follow(MainFragmentContentActivity.class);
        Fragment alarms = list.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppDriver.await(() -> rowCount(alarms) > 0));
        // commitNow removes the alarm list at once, before the push below arrives.
        list.getSupportFragmentManager().beginTransaction().remove(alarms).commitNow();

        AppDriver.tap(portal.getWindow().getDecorView(), "To-dos");
        // The result of the wait is not asserted; if the fragment never appears, the cast below
        // fails on null.
        AppDriver.await(() -> ((FragmentActivity) portal).getSupportFragmentManager().findFragmentByTag("tlnphone_todo_list") != null);
        BaseListFragment<?, ?, ?> todos = (BaseListFragment<?, ?, ?>) ((FragmentActivity) portal)
                .getSupportFragmentManager().findFragmentByTag("tlnphone_todo_list");
        // The push is delivered to the to-do list, yet it still yields one notification with the
        // alarm list gone.
        todos.receive("tlnphone", "{\"clients\":[\"elsphone\"],\"eventId\":\"e-023\",\"eventName\":\"Camera offline\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void timesReadTodayYesterdayOrInFull() {
        Context context = RuntimeEnvironment.getApplication();
        // Noon today in the system zone, in milliseconds; it is passed as the server time string,
        // and this local shadows the server field within this method.
        long now = java.time.ZonedDateTime.now().withHour(12).withMinute(0).withSecond(0).withNano(0).toInstant().toEpochMilli();
        String server = String.valueOf(now);
        java.time.ZonedDateTime noon = java.time.Instant.ofEpochMilli(now).atZone(java.time.ZoneId.systemDefault());
        java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // Midnight today reads as "Today 00:00".
        assertEquals("Today 00:00", hik.bussiness.bbg.tlnphone.utils.TimeUtils.getTime(context,
                noon.withHour(0).format(iso), server, false));
        // One minute before today's midnight reads as "Yesterday 23:59".
        assertEquals("Yesterday 23:59", hik.bussiness.bbg.tlnphone.utils.TimeUtils.getTime(context,
                noon.withHour(0).minusMinutes(1).format(iso), server, false));
        // One second before yesterday's midnight is older than yesterday, so it is shown in full
        // as yyyy-MM-dd HH:mm:ss.
        java.time.ZonedDateTime before = noon.minusDays(1).withHour(0).minusSeconds(1);
        assertEquals(before.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                hik.bussiness.bbg.tlnphone.utils.TimeUtils.getTime(context, before.format(iso), server, false));
    }

    // helpers

    /**
     * Signs in as admin; the module looks up its service addresses after the login notice, on its
     * own thread, so the lists are opened once both point at this platform.
     */
    private Activity signIn() {
        Activity portal = app.signIn(server, "admin", "Secret@2026");
        // The marker ":port/" must appear in both service URLs.
        String port = ":" + server.getPort() + "/";
        // String.valueOf turns a null URL into "null", so the wait keeps polling instead of
        // throwing.
        assertTrue(AppDriver.await(() -> String.valueOf(UserInfo.getInstance().getTlncUrl()).contains(port)
                && String.valueOf(UserInfo.getInstance().getElsUrl()).contains(port)));
        return portal;
    }

    private Fragment openTab(String tab) {
        Activity portal = signIn();
        AppDriver.tap(portal.getWindow().getDecorView(), tab);
        // "To-dos" maps to the to-do list tag, and any other tab name maps to the message center
        // tag.
        String key = "To-dos".equals(tab) ? "tlnphone_todo_list" : "tlnphone_message_center";
        AppDriver.await(() -> ((FragmentActivity) portal).getSupportFragmentManager().findFragmentByTag(key) != null);
        Fragment fragment = ((FragmentActivity) portal).getSupportFragmentManager().findFragmentByTag(key);
        assertNotNull(fragment);
        // The fragment is returned only once its first rows are loaded.
        assertTrue(AppDriver.await(() -> rowCount(fragment) > 0));
        return fragment;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(LIST);
    }

    private static int rowCount(Fragment fragment) {
        RecyclerView list = list(fragment);
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Adapter items of view type 0x00000222 are not counted, so the result can be lower
            // than getItemCount.
            rows += list.getAdapter().getItemViewType(i) == 0x00000222 ? 0 : 1;
        }
        return rows;
    }

    private static View row(Fragment fragment, int position) {
        RecyclerView list = list(fragment);
        // The list scrolls to the position and is laid out, so the holder at that position is
        // bound; the assertion names the position when it is not.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void scrollToEnd(Fragment fragment) {
        RecyclerView list = list(fragment);
        // Scrolls to the last adapter position, so every loaded item, counted or not, is passed.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        AppDriver.await(() -> true);
    }

    private static void layout(RecyclerView list) {
        // Measures the list exactly at 480 by 800 pixels and lays it out there, so rows are bound
        // without a window; row, scrollToEnd and texts rely on this.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static List<String> texts(Fragment fragment) {
        layout(list(fragment));
        return AppDriver.textsOf(fragment.getView());
    }

    private static String text(View view, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JsonObject record(String list, String key, String value) {
        for (JsonElement element : server.data().getAsJsonArray(list)) {
            // Returns the first record whose field matches, or null if none does; a record lacking
            // the key makes Gson's get return null and throw here.
            if (value.equals(element.getAsJsonObject().get(key).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean operationLogged(String content) {
        return server.data().getAsJsonArray("operationLogs").toString().contains(content);
    }
}
