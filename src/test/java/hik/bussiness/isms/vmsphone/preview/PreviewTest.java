package hik.bussiness.isms.vmsphone.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.collect.CollectResourceView;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.com.protalapp.AppDriver;
import hik.bussiness.isms.vmsphone.VideoScreens;
import hik.com.protalapp.Platform;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import standin.platform.PlatformServer;

/**
 * The live preview as a signed-in user reaches it from the portal's menu "Live view" (vmsphone_preview).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PreviewTest {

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

    private Activity preview() {
        Activity preview = VideoScreens.openMenu(app, server, "Live view");
        VideoScreens.waitFor("windows", () -> preview.findViewById(R.id.window_group) != null);
        return preview;
    }

    private static List<PreviewWindowView> windows(Activity preview) {
        List<PreviewWindowView> windows = new ArrayList<>();
        WindowGroup group = preview.findViewById(R.id.window_group);
        for (WindowItemView item : group.getWindowGroupAdapter().getWindowItemViews()) {
            windows.add((PreviewWindowView) item);
        }
        return windows;
    }

    private List<String> platformList(String section, String field, String where, String value) {
        List<String> found = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonArray(section)) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has(where) && !entry.get(where).isJsonNull() && value.equals(entry.get(where).getAsString())
                    && entry.has(field) && !entry.get(field).isJsonNull()) {
                found.add(entry.get(field).getAsString());
            }
        }
        return found;
    }

    /** The recent cameras the platform keeps for the user show the first time the preview opens. */
    @Test
    public void platformRecentsShowAtFirstOpening() {
        VideoScreens.seedRecent(server, "preview", "c-02", "Lobby Desk");
        Activity preview = preview();
        View recentList = preview.findViewById(R.id.isms_video_recent_list_view);
        VideoScreens.waitFor("the platform's recent camera", () -> VideoScreens.find(recentList, "Lobby Desk") != null);
    }

    /** A playing camera not yet collected is collected from the window bar into the folder picked. */
    @Test
    public void playingCameraCollectedFromTheWindowBar() {
        Activity preview = preview();
        PreviewWindowView window = playing(preview, "c-02", "Lobby Desk");
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        VideoScreens.tap(preview, "Collect");
        saveInFolder(preview, "Entrances");
        VideoScreens.waitFor("the camera collected on the platform", () -> platformList("vmsCollects", "parentIndexCode", "indexCode", "c-02")
                .equals(java.util.Collections.singletonList("collect-entrances")));
    }

    /** A camera picked through the region cards plays in the current window; the guide shows once. */
    @Test
    public void playsCameraPickedFromRegionCards() {
        Activity preview = preview();
        VideoScreens.tap(preview, "Regions");
        VideoScreens.tap(preview, "Headquarters");
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwipeHelperActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("swipe_direction", false));
        VideoScreens.tap(preview, "Lobby");
        VideoScreens.tap(preview, "Lobby Entrance");

        PreviewWindowView window = windows(preview).get(0);
        VideoScreens.waitFor("playing", () -> window.getPlayerStatus() == 3);
        assertEquals("c-01", window.getResourceIndexCode(1));
        assertEquals(3, window.getPlayer().getStatus());
        VideoScreens.waitFor("recent list on the platform", () -> server.data().has("vmsRecents")
                && server.data().getAsJsonArray("vmsRecents").toString().contains("c-01"));
        assertNotNull(VideoScreens.find(preview.getWindow().getDecorView(), "Recent"));

        java.io.File captures = new java.io.File(preview.getFilesDir(), "media/capture");
        int before = captures.list() == null ? 0 : captures.list().length;
        VideoScreens.tap(preview, "Capture");
        assertEquals(before + 2, captures.list().length);
        VideoScreens.tap(preview, "Record");
        assertTrue(window.getPlayer().isRecording());
        VideoScreens.tap(preview, "Sound");
        assertTrue(window.getPlayer().isSoundOpen());
    }

    private static void typeName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name_edit)).setText(name);
        dialog.findViewById(R.id.input_name_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static IsmsCommonTitleBar collectTitleBar(Activity preview) {
        CollectResourceView collect = preview.findViewById(R.id.preview_collect_view);
        return collect.findViewById(R.id.toolbar_layout);
    }

    /** A folder made in the collection is kept on the platform; a collected camera moves to it. */
    @Test
    public void collectionFolderCreatedAndCameraMoved() {
        Activity preview = preview();
        VideoScreens.tap(preview, "Collection");
        VideoScreens.waitFor("root folder", () -> VideoScreens.findShown(preview, "Entrances") != null);
        collectTitleBar(preview).getRightView().performClick();
        typeName("Gates");
        List<String> folders = platformList("vmsCollects", "regionIndexCode", "name", "Gates");
        VideoScreens.waitFor("folder on the platform", () -> !platformList("vmsCollects", "regionIndexCode", "name", "Gates").isEmpty());
        String gates = platformList("vmsCollects", "regionIndexCode", "name", "Gates").get(0);
        assertEquals("root_collect_parent", platformList("vmsCollects", "parentIndexCode", "name", "Gates").get(0));

        VideoScreens.tap(preview, "Entrances");
        VideoScreens.waitFor("collected camera", () -> VideoScreens.findShown(preview, "Lobby Entrance") != null);
        View row = VideoScreens.findShown(preview, "Lobby Entrance");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        VideoScreens.tap(preview, "Move to");
        saveInFolder(preview, "Gates");
        VideoScreens.waitFor("camera moved on the platform " + server.data().get("vmsCollects"), () -> platformList("vmsCollects", "parentIndexCode", "indexCode", "c-01")
                .equals(java.util.Collections.singletonList(gates)));
        assertTrue(folders.isEmpty() || folders.contains(gates));
    }

    /** Picks the folder in the folder picker and saves. */
    private static void saveInFolder(Activity preview, String folder) {
        VideoScreens.waitFor("folder picker", () -> picker(preview) != null && VideoScreens.find(picker(preview), folder) != null);
        View row = VideoScreens.find(picker(preview), folder);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        VideoScreens.find(picker(preview), "Save").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View picker(Activity preview) {
        return VideoScreens.find(preview.getWindow().getDecorView(), "Collection root") == null ? null
                : (View) VideoScreens.find(preview.getWindow().getDecorView(), "Collection root").getParent().getParent();
    }

    private static String toastText() {
        ShadowLooper.idleMainLooper();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            List<String> texts = new ArrayList<>();
            collect(toast.getView(), texts);
            return String.join(" ", texts);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** At 100 folders no more can be made: the name dialog does not open. */
    @Test
    public void noFolderBeyondHundred() {
        JsonArray collects = server.data().getAsJsonArray("vmsCollects");
        for (int i = collects.size(); i < 101; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("account", "admin");
            folder.addProperty("type", "preview");
            folder.addProperty("regionIndexCode", "folder-" + i);
            folder.addProperty("parentIndexCode", "root_collect_parent");
            folder.addProperty("name", "Folder " + i);
            collects.add(folder);
        }
        Activity preview = preview();
        VideoScreens.tap(preview, "Collection");
        VideoScreens.waitFor("folders", () -> VideoScreens.findShown(preview, "Entrances") != null);
        Dialog before = ShadowDialog.getLatestDialog();
        collectTitleBar(preview).getRightView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("No more folders can be created", toastText());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** Five cameras take two pages of four windows; a swipe pages on, and the fifth plays there. */
    @Test
    public void fiveCamerasPageThroughTwoPagesOfFour() {
        Activity preview = preview();
        List<ResourceBean> cameras = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            ResourceBean camera = new ResourceBean();
            camera.setIndexCode("c-0" + i);
            camera.setName("Camera " + i);
            cameras.add(camera);
        }
        VideoPlayEvent event = new VideoPlayEvent();
        event.setEventId(8194);
        event.setResourceType("preview");
        event.setResources(cameras);
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();

        List<PreviewWindowView> windows = windows(preview);
        assertEquals(8, windows.size());
        VideoScreens.waitFor("five playing", () -> windows.get(4).getPlayerStatus() == 3);
        assertEquals(1, windows.get(5).getPlayerStatus());
        PreviewAutoHideControlView controls = preview.findViewById(R.id.preview_auto_hide_control_view);
        assertEquals("1/2", controls.getWindowPageText());
        assertTrue(windows.get(0).getUserVisibleHint());
        assertFalse(windows.get(4).getUserVisibleHint());

        WindowGroup group = preview.findViewById(R.id.window_group);
        swipeLeft(group);
        assertEquals("2/2", controls.getWindowPageText());
        assertTrue(windows.get(4).getUserVisibleHint());
        assertEquals("c-05", ((PreviewWindowView) group.getWindowGroupAdapter().getCurrentItemView()).getResourceIndexCode(1));
        swipeLeft(group);
        assertEquals("2/2", controls.getWindowPageText());

        VideoScreens.tap(preview, "1 window");
        assertEquals("5/8", controls.getWindowPageText());
        assertTrue(windows.get(4).getUserVisibleHint());
        assertFalse(windows.get(5).getUserVisibleHint());
    }

    private static void swipeLeft(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float right = view.getWidth() * 0.9f;
        float left = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, right, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_MOVE, left, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, left, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void play(String code, String name) {
        ResourceBean camera = new ResourceBean();
        camera.setIndexCode(code);
        camera.setName(name);
        VideoPlayEvent event = new VideoPlayEvent();
        event.setEventId(8193);
        event.setResourceType("preview");
        event.setResource(camera);
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();
    }

    /** The first window once it plays the camera. */
    private PreviewWindowView playing(Activity preview, String code, String name) {
        play(code, name);
        PreviewWindowView window = windows(preview).get(0);
        VideoScreens.waitFor("playing", () -> window.getPlayerStatus() == 3);
        return window;
    }

    /** A window dragged up to the delete area stops its camera and is empty again. */
    @Test
    public void windowDraggedUpCloses() {
        Activity preview = preview();
        PreviewWindowView window = playing(preview, "c-07", "Gate West");

        long now = android.os.SystemClock.uptimeMillis();
        float x = window.getWidth() / 2f;
        float y = window.getHeight() / 2f;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        float up = y - window.getHeight() * 2;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 700, android.view.MotionEvent.ACTION_MOVE, x, up, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 800, android.view.MotionEvent.ACTION_UP, x, up, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(1, window.getPlayerStatus());
        assertEquals(5, window.getPlayer().getStatus());
        for (ResourceBean playing : hik.bussiness.isms.vmsphone.PlaybackManager.getInstance().getResources("preview")) {
            assertFalse("c-07".equals(playing.getIndexCode()));
        }
    }

    /** The search lists matching cameras twenty a page, loads the rest at the end, and plays one. */
    @Test
    public void searchPagesAndPlays() {
        JsonArray cameras = server.data().getAsJsonArray("vmsCameras");
        for (int i = 1; i <= 25; i++) {
            JsonObject camera = new JsonObject();
            camera.addProperty("cameraIndexCode", "y-" + i);
            camera.addProperty("cameraName", "Yard " + i);
            camera.addProperty("cameraType", "1");
            camera.addProperty("regionIndexCode", "r-parking");
            cameras.add(camera);
        }
        Activity preview = preview();
        VideoScreens.tap(preview, "Regions");
        VideoScreens.waitFor("region cards", () -> VideoScreens.findShown(preview, "Headquarters") != null);
        preview.findViewById(R.id.region_res_search_view).performClick();
        EditText keyword = preview.findViewById(R.id.search_keyword_edit);
        keyword.setText("yard");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        androidx.recyclerview.widget.RecyclerView results = preview.findViewById(R.id.search_result_recycler);
        VideoScreens.waitFor("second page", () -> results.getAdapter().getItemCount() == 25);
        assertNotNull(VideoScreens.find(results, "Yard 1"));

        View row = VideoScreens.find(results, "Yard 7");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        PreviewWindowView window = windows(preview).get(0);
        VideoScreens.waitFor("playing", () -> window.getPlayerStatus() == 3);
        assertEquals("y-7", window.getResourceIndexCode(1));
    }

    /** The swipe menu item of the row showing the name. */
    private static View rowMenu(Activity preview, String name, String item) {
        View row = VideoScreens.findShown(preview, name);
        while (!(row instanceof com.yanzhenjie.recyclerview.SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        View menu = VideoScreens.find(row, item);
        while (!menu.hasOnClickListeners()) {
            menu = (View) menu.getParent();
        }
        return menu;
    }

    /** A folder renamed and deleted through its swipe menu changes on the platform. */
    @Test
    public void collectionFolderRenamedAndDeleted() {
        Activity preview = preview();
        VideoScreens.tap(preview, "Collection");
        VideoScreens.waitFor("root folder", () -> VideoScreens.findShown(preview, "Entrances") != null);
        rowMenu(preview, "Entrances", "Edit").performClick();
        ShadowLooper.idleMainLooper();
        typeName("Main entrances");
        VideoScreens.waitFor("renamed on the platform", () -> platformList("vmsCollects", "name", "regionIndexCode", "collect-entrances")
                .equals(java.util.Collections.singletonList("Main entrances")));

        rowMenu(preview, "Main entrances", "Delete").performClick();
        ShadowLooper.idleMainLooper();
        VideoScreens.tap(preview, "Confirm");
        VideoScreens.waitFor("deleted on the platform with its camera", () -> platformList("vmsCollects", "name", "account", "admin").isEmpty());
        assertTrue(VideoScreens.findShown(preview, "Main entrances") == null);
    }

    /** A region card lists its child regions, then its cameras twenty a page until all show. */
    @Test
    public void regionCardPagesCameras() {
        JsonArray cameras = server.data().getAsJsonArray("vmsCameras");
        for (int i = 1; i <= 25; i++) {
            JsonObject camera = new JsonObject();
            camera.addProperty("cameraIndexCode", "p-" + i);
            camera.addProperty("cameraName", "Bay " + i);
            camera.addProperty("cameraType", "2");
            camera.addProperty("regionIndexCode", "r-parking");
            cameras.add(camera);
        }
        Activity preview = preview();
        VideoScreens.tap(preview, "Regions");
        VideoScreens.tap(preview, "Headquarters");
        VideoScreens.tap(preview, "Parking");
        VideoScreens.waitFor("first page", () -> VideoScreens.findShown(preview, "Bay 1") != null);
        View cell = VideoScreens.findShown(preview, "Bay 1");
        while (!(cell instanceof androidx.recyclerview.widget.RecyclerView)) {
            cell = (View) cell.getParent();
        }
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) cell;
        // Level B1, Parking Gate and the 25 bays; at the end an empty page takes the load-more row away
        VideoScreens.waitFor("second page", () -> list.getAdapter().getItemCount() >= 27);
        assertNotNull(VideoScreens.findShown(preview, "Level B1"));
        assertNotNull(VideoScreens.findShown(preview, "Parking Gate"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        VideoScreens.waitFor("no more pages", () -> list.getAdapter().getItemCount() == 27);
        ShadowLooper.idleMainLooper();
        VideoScreens.tap(preview, "Bay 25");
        PreviewWindowView window = windows(preview).get(0);
        VideoScreens.waitFor("playing", () -> window.getPlayerStatus() == 3);
        assertEquals("p-25", window.getResourceIndexCode(1));
    }
}
