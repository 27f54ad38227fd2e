/*
 * Tests the picture query screen, reached through the portal's menu tile, on a tall 400 by 1600 dp
 * screen. The platform refuses the licence check, so each test first waits for the licence-limit
 * text. Tests then pick lobby cameras through the region pages and move the start time with the
 * date picker. The query click's started intent is captured rather than run, and the results and
 * detail screens are built from it with Robolectric. Toast texts, the selection counter such as
 * "2/5", and data pushed straight into the search view model show the screen's rules.
 */
package hik.bussiness.isms.vmsphone.picturequery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.picturequery.picture.PictureDetailActivity;
import hik.bussiness.isms.vmsphone.picturequery.picture.PictureQueryShowActivity;
import hik.bussiness.isms.vmsphone.picturequery.resource.PictureQueryResourceViewModel;
import hik.com.protalapp.AppDriver;
import hik.bussiness.isms.vmsphone.VideoScreens;
import hik.com.protalapp.Platform;
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import standin.platform.PlatformServer;

/**
 * The picture query as a signed-in user reaches it from the portal's menu tile (key
 * "vmsphone_history_pic").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PictureQueryTest {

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

    /** Signs in as admin and opens the picture query menu as the portal's menu tiles do. */
    private Activity pictureQuery() {
        // The screen is returned only after the licence refusal has shown and its dialog has
        // closed.
        Activity query = menu();
        refusedLicence(query);
        return query;
    }

    private Activity menu() {
        return VideoScreens.openMenu(app, server, "Picture query");
    }

    private static boolean shows(Activity activity, String text) {
        return VideoScreens.findShown(activity, text) != null;
    }

    /** Waits for the licence check the screen makes when it shows; the platform refuses it. */
    private static void refusedLicence(Activity query) {
        // Both the limit text must show and any latest dialog must have been dismissed.
        VideoScreens.waitFor("licence limit", () -> shows(query, "The licence limit of the platform has been reached")
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    private static String toastText() {
        ShadowLooper.idleMainLooper();
        // A toast with its own view is read as all its texts joined with spaces; otherwise its
        // plain text is used. A missing toast makes this throw.
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast().toString()
                : String.join(" ", AppDriverTexts.of(view));
    }

    /** Texts of a view tree. */
    private static final class AppDriverTexts {
        /**
         * Collects depth first, with no visibility check, unlike VideoScreens.find.
         */
        static List<String> of(View view) {
            List<String> texts = new ArrayList<>();
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(of(((ViewGroup) view).getChildAt(i)));
                }
            }
            return texts;
        }
    }

    /** Picks the cameras of the lobby through the region pages, then closes the picker. */
    private static void pickLobbyCameras(Activity query, String... cameras) {
        // Select opens the picker, and Headquarters and then Lobby step down the region pages to
        // the lobby's cameras.
        VideoScreens.tap(query, "Select");
        VideoScreens.tap(query, "Headquarters");
        VideoScreens.tap(query, "Lobby");
        for (String camera : cameras) {
            VideoScreens.tap(query, camera);
        }
        VideoScreens.tap(query, "Done");
    }

    /** Moves the start time a week back with the time picker: its first day, then Confirm. */
    private static void startAWeekEarlier(Activity query) {
        query.findViewById(R.id.vmsphone_query_start_time_select_view).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup days = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        // The first child of the calendar view is taken as the day a week back, and Confirm
        // applies it.
        days.getChildAt(0).performClick();
        VideoScreens.tap(query, "Confirm");
    }

    private Intent queryAndTakeResults(Activity query) {
        // Earlier started intents are drained, so the intent read after the click is this query's,
        // or null if nothing started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        query.findViewById(R.id.vmsphone_query_select_complete_view).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLicenceLimitShowsAndTheChosenCamerasOpenTheirResults() {
        Activity query = menu();
        refusedLicence(query);
        VideoScreens.tap(query, "Refresh");
        refusedLicence(query);

        pickLobbyCameras(query, "Lobby Entrance", "Lobby Desk");
        // "2/5" counts the two picked cameras against the limit of five.
        assertTrue(shows(query, "2/5"));
        Intent results = queryAndTakeResults(query);
        assertEquals(PictureQueryShowActivity.class.getName(), results.getComponent().getClassName());
        Bundle param = results.getBundleExtra("bundle_picture_query_param");
        List<CaptureResourceBean> cameras = param.getParcelableArrayList("args_picture_query_camera_resource");
        // Cameras keep the order they were picked in, so the second is Lobby Desk, code c-02.
        assertEquals("c-02", cameras.get(1).getCameraIndexCode());
    }

    @Test
    public void noCameraAndASpanOverFifteenDaysAreRefused() {
        Activity query = pictureQuery();
        queryAndTakeResults(query);
        // With no camera picked, nothing starts and a toast asks for cameras.
        assertEquals("Please select the cameras to query", toastText());

        pickLobbyCameras(query, "Lobby Entrance");
        startAWeekEarlier(query);
        startAWeekEarlier(query);
        assertNotNull(queryAndTakeResults(query));
        startAWeekEarlier(query);
        // Two moves give about two weeks and pass; the third makes about three weeks, past the
        // 15-day limit, so no intent starts.
        assertEquals(null, queryAndTakeResults(query));
        assertEquals("The time span can be 15 days at most", toastText());
    }

    @Test
    public void theRegionPagesSelectFiveCamerasAtMost() {
        Activity query = pictureQuery();
        pickLobbyCameras(query, "Lobby Entrance", "Lobby Desk", "Lobby Lift", "Lobby Stairs", "Lobby Exit", "Lobby Cafe");
        // Six taps keep only five cameras, and the sixth, Lobby Cafe, is not among the picked
        // cameras shown.
        assertTrue(shows(query, "5/5"));
        assertFalse(shows(query, "Lobby Cafe"));

        VideoScreens.tap(query, "Select");
        VideoScreens.tap(query, "Headquarters");
        VideoScreens.tap(query, "Parking");
        VideoScreens.waitFor("parking page", () -> shows(query, "Level B1") && shows(query, "Parking Gate"));
        // The parking page lists its own children and not the cascaded branch.
        assertFalse(shows(query, "Branch (cascaded)"));
        // The crumb " > Headquarters" steps back up, so Lobby can be opened in place of Parking.
        VideoScreens.tap(query, " > Headquarters");
        VideoScreens.tap(query, "Lobby");
        VideoScreens.waitFor("the lobby in place of the parking", () -> !shows(query, "Level B1") && shows(query, "Lobby Exit"));
    }

    @Test
    public void theSearchIsRefusedByTheLicenceAndKeepsItsHistory() {
        Activity query = pictureQuery();
        VideoScreens.tap(query, "Select");
        VideoScreens.tap(query, "Search");
        VideoScreens.waitFor("empty history", () -> shows(query, "No search history"));
        EditText edit = (EditText) query.findViewById(R.id.top_search_layout).findFocus();
        // The focused EditText in the search layout is used, or else the first one findEdit
        // reaches.
        EditText field = edit != null ? edit : findEdit(query.findViewById(R.id.top_search_layout));
        field.setText("Lobby");
        // The send action submits the search; the licence refusal shows a retry text and a toast.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        VideoScreens.waitFor("refusal", () -> shows(query, "Loading failed. Tap to retry"));
        assertEquals("Loading data failed", toastText());

        field.setText("");
        // Clearing the field brings back the history, which now holds "Lobby".
        VideoScreens.waitFor("history", () -> shows(query, "Lobby"));

        // past the licence refusal: a page of results reaches the list
        PictureQueryResourceViewModel model = ViewModelProviders.of((FragmentActivity) query)
                .get(PictureQueryResourceViewModel.class);
        JsonObject page = new Gson().fromJson("{\"total\":2,\"list\":[{\"cameraIndexCode\":\"c-01\",\"cameraName\":"
                + "\"Lobby Entrance\"},{\"cameraIndexCode\":\"c-02\",\"cameraName\":\"Lobby Desk\"}]}", JsonObject.class);
        // The search result is set straight on the view model's LiveData, bypassing the refused
        // request, with a page of two cameras.
        model.getSearchResourceList().setValue(new Gson().fromJson(page, CaptureResourceList.class));
        // Idling the Looper lets the observers fill the result list.
        ShadowLooper.idleMainLooper();
        RecyclerView results = query.findViewById(R.id.search_data_recycler);
        assertEquals(2, results.getAdapter().getItemCount());
        VideoScreens.tap(query, "Lobby Desk");
        // The first Done closes the search and the second closes the picker, leaving one camera
        // picked, "1/5".
        VideoScreens.tap(query, "Done");
        VideoScreens.waitFor("search closed", () -> !shows(query, "Lobby Entrance"));
        VideoScreens.tap(query, "Done");
        VideoScreens.waitFor("picked", () -> shows(query, "1/5"));
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth first; returns the first EditText found, or null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
            if (edit != null) {
                return edit;
            }
        }
        return null;
    }

    /** Adds pictures of a camera, one a minute before the current minute. */
    private void capture(String camera, int count) {
        // Truncated to the minute; picture i is stamped i minutes earlier, so 25 pictures cover
        // the 25 minutes before the current minute.
        OffsetDateTime minute = OffsetDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        // The lock on the server's data object is held while pictures are appended.
        synchronized (server.data()) {
            for (int i = 1; i <= count; i++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("id", camera + "-t" + i);
                picture.addProperty("cameraIndexCode", camera);
                picture.addProperty("captureTime", minute.minusMinutes(i)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")));
                server.data().getAsJsonArray("capturePictures").add(picture);
            }
        }
    }

    @Test
    public void theResultsShowATabPerCameraPagedAndOpenTheDetail() {
        // Camera c-03 gets 25 pictures, more than one page, and c-02, Lobby Desk, gets 3.
        capture("c-03", 25);
        capture("c-02", 3);
        Activity query = pictureQuery();
        startAWeekEarlier(query);
        pickLobbyCameras(query, "Lobby Lift", "Lobby Desk");
        // The results screen is built from the captured query intent.
        Activity results = Robolectric.buildActivity(PictureQueryShowActivity.class, queryAndTakeResults(query)).setup().get();
        assertTrue(shows(results, "Lobby Lift") && shows(results, "Lobby Desk"));

        RecyclerView pictures = results.findViewById(hik.bussiness.isms.vmsphone.R.id.picture_show_recycler);
        VideoScreens.waitFor("first page", () -> pictures.getAdapter().getItemCount() >= 20);
        // After the first page the adapter holds one item beyond the 20 pictures; after the second
        // it holds exactly 25.
        assertEquals(21, pictures.getAdapter().getItemCount());
        pictures.scrollToPosition(20);
        VideoScreens.waitFor("second page", () -> pictures.getAdapter().getItemCount() == 25);

        pictures.scrollToPosition(24);
        VideoScreens.waitFor("last row", () -> pictures.findViewHolderForAdapterPosition(24) != null);
        // Clicking the last picture starts the detail screen, whose pager then shows position 25
        // of 25.
        pictures.findViewHolderForAdapterPosition(24).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity pager = Robolectric.buildActivity(PictureDetailActivity.class, detail).setup().get();
        VideoScreens.waitFor("detail", () -> shows(pager, "25/25"));
    }
}
