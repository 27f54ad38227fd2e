/*
 * Runs camera searches in a bottom sheet. search resets the list and asks for page 1; each answer
 * appends its cameras and records pageNo and total. Binding the last row asks for the next page
 * while fewer than total are held. keyword, loading, pageNo and total are shared between these
 * steps, and an answer for a keyword that is no longer current is dropped. setBehavior must be
 * called before show or close, which drive the sheet state. Picking a row posts a VideoPlayEvent
 * and closes with true; cancel closes with false.
 */
package hik.bussiness.isms.vmsphone.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.common.isms.basic.widget.bottomsheet.LockableBottomSheetBehavior;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

/**
 * Camera search as a bottom sheet: a keyword gives the cameras whose names hold it, page by page
 * as the list reaches its end; tapping one plays it and closes the sheet.
 */
public class SearchView extends LinearLayout {

    /** Told the search closed, with whether a camera was picked. */
    public interface SearchResultListener {
        void onSearchResult(boolean selectResult);
    }

    private final List<ResourceBean> results = new ArrayList<>();
    private final PreviewDataSource dataSource = DataSourceFactory.getPreviewDataSource();
    private final EditText keywordView;
    private final TextView emptyView;
    private final RecyclerView recyclerView;
    /**
     * Needed by show and close; only getCurState copes with it being unset.
     */
    private LockableBottomSheetBehavior<?> behavior;
    private SearchResultListener listener;
    private String resourceType = "preview";
    private String keyword;
    /**
     * Last page number received; the next load-more asks for pageNo + 1.
     */
    private int pageNo;
    /**
     * Total reported for the current keyword; 0 after search until the first answer arrives.
     */
    private int total;
    /**
     * True while a request is out; loadPage returns at once in the meantime.
     */
    private boolean loading;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.vmsphone_view_search, this);
        keywordView = findViewById(R.id.search_keyword_edit);
        emptyView = findViewById(R.id.search_empty_text);
        recyclerView = findViewById(R.id.search_result_recycler);
        findViewById(R.id.search_cancel_view).setOnClickListener(v -> close(false));
        // Only the keyboard's search action starts a search; returning false leaves other actions
        // to default handling.
        keywordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(keywordView.getText().toString().trim());
                return true;
            }
            return false;
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vmsphone_item_resources, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ResourceBean resource = results.get(position);
                ((TextView) holder.itemView.findViewById(R.id.resource_name_text)).setText(resource.getName());
                holder.itemView.setOnClickListener(v -> play(resource));
                // For example, with 20 held and total 45, binding row 19 asks for page pageNo + 1;
                // once 45 are held, no more loads start.
                if (position == results.size() - 1 && results.size() < total) {
                    // Posted so the load, whose answer notifies the adapter, starts after the
                    // current bind instead of inside it.
                    holder.itemView.post(() -> loadPage(pageNo + 1));
                }
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        });
    }

    public void setBehavior(LockableBottomSheetBehavior<?> behavior) {
        this.behavior = behavior;
        // Hideable must be on for STATE_HIDDEN to take, so the sheet starts hidden.
        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setOnSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /** The sheet state (5: hidden). */
    public int getCurState() {
        return behavior == null ? BottomSheetBehavior.STATE_HIDDEN : behavior.getState();
    }

    /** Opens the sheet with an empty search. */
    public void show() {
        results.clear();
        // Clearing keyword makes any answer still pending for the old search fail the keyword
        // check and be dropped.
        keyword = null;
        keywordView.setText("");
        emptyView.setVisibility(GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Looks for the cameras whose names hold the keyword. */
    public void search(String word) {
        // An empty word leaves the previous results shown.
        if (word.isEmpty()) {
            return;
        }
        keyword = word;
        results.clear();
        // Total is 0 until the answer arrives, so the last-row check cannot ask for another page
        // of the old search.
        total = 0;
        loadPage(1);
    }

    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        // The keyword is captured so the answer can be matched against the one current when it
        // arrives.
        final String asked = keyword;
        dataSource.searchResources(asked, page, resourceType, new InfoCallback<ResourceList>() {
            @Override
            public void onSuccess(ResourceList result) {
                loading = false;
                // loading is cleared first in either case, so a stale answer does not block later
                // loads.
                if (!asked.equals(keyword)) {
                    return;
                }
                pageNo = page;
                total = result.getTotal();
                // A null list adds nothing but still updates pageNo and total.
                if (result.getList() != null) {
                    results.addAll(result.getList());
                }
                emptyView.setText(R.string.vmsphone_search_no_data);
                emptyView.setVisibility(results.isEmpty() ? VISIBLE : GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loading = false;
                // The failure text shows only when there are no results; results already listed
                // stay.
                emptyView.setText(R.string.vmsphone_load_data_failed);
                emptyView.setVisibility(results.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    private void play(ResourceBean resource) {
        VideoPlayEvent event = new VideoPlayEvent();
        event.setEventId(8193);
        event.setResourceType(resourceType);
        event.setResource(resource);
        EventBus.getDefault().post(event);
        // close(true) tells the listener a camera was picked.
        close(true);
    }

    private void close(boolean selected) {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (listener != null) {
            listener.onSearchResult(selected);
        }
    }
}
