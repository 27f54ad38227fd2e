package hik.common.ebg.custom.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.com.protalapp.AppDriver;
import hik.common.ebg.custom.R;
import hik.common.ebg.custom.util.PreferenceHolder;

/**
 * The ebg custom keyword history, hosted as the README's example hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private static final int TYPE = 3;

    /** A module's search screen: the history of one keyword type, keywords picked reach it. */
    public static class SearchActivity extends AppCompatActivity implements KeywordSelectListener {
        final List<String> selected = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = new Bundle();
            args.putInt("BUNDLE_TYPE", TYPE);
            HistoryFragment history = new HistoryFragment();
            history.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        }

        @Override
        public boolean onKeywordSelected(String keyword) {
            selected.add(keyword);
            return true;
        }
    }

    @Test
    public void keywordsShowAPickedOneReachesTheListenerOneIsRemovedAndAllClearAfterConfirming() {
        PreferenceHolder.getInstance().putString(HistoryStore.KEY_PREFIX + TYPE
                + ServiceAddressManager.getInstance().getAppId(), "[\"Lobby\",\"Gate\",\"Dock\"]");
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ShadowLooper.idleMainLooper();
        View root = search.getWindow().getDecorView();
        assertTrue(AppDriver.visibleTexts(search).toString(),
                AppDriver.visibleTexts(search).containsAll(List.of("History", "Lobby", "Gate", "Dock")));

        AppDriver.tap(root, "Gate");
        assertEquals(Collections.singletonList("Gate"), search.selected);

        ((View) AppDriver.findShown(root, "Lobby").getParent()).findViewById(R.id.ib_remove).performClick();
        assertEquals("[Gate, Dock]", HistoryStore.getInstance().getHistory(TYPE).toString());

        root.findViewById(R.id.ib_clear).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertTrue(HistoryStore.getInstance().getHistory(TYPE).isEmpty());
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.visibleTexts(search).toString(),
                AppDriver.visibleTexts(search).contains("No search history"));
    }
}
