/*
 * Shows recently played cameras in a horizontal list. loadRecent copies the list from the preview
 * data source, and addRecent moves a camera to the front in memory. updatePlayingState records
 * which camera codes the window map holds, so those names bind as selected. Covers are read from
 * the data source at each bind, and updateCovers writes new ones there before rebinding. After
 * each list change the listener gets a copy, and tapping a row posts a VideoPlayEvent for that
 * camera.
 */
package hik.bussiness.isms.vmsphone.resource.recent;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The cameras played lately, newest first, with their covers; the ones in a window are marked.
 * Tapping one plays it.
 */
public class RecentListView extends RecyclerView {

    /** Told the recent cameras changed; with needPlayChannel the windows follow the list. */
    public interface ResourceChangeListener {
        void onResourceChange(List<ResourceBean> resources, boolean needPlayChannel);
    }

    /**
     * Items in display order. The adapter reads this list directly, so every change is followed by
     * a notify.
     */
    private final List<ResourceBean> resources = new ArrayList<>();
    /**
     * Codes taken from the keys of the window map; a row's name is selected while its code is in
     * this list.
     */
    private final List<String> playingCodes = new ArrayList<>();
    private final PreviewDataSource dataSource = DataSourceFactory.getPreviewDataSource();
    private ResourceChangeListener listener;
    private String resourceType = "preview";

    public RecentListView(@NonNull Context context) {
        this(context, null);
    }

    public RecentListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vmsphone_item_recent_resource, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                holder.bind(resources.get(position));
            }

            @Override
            public int getItemCount() {
                return resources.size();
            }
        });
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setOnResourceChangeListener(ResourceChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the recent list the data source keeps. */
    public void loadRecent(boolean needPlayChannel) {
        resources.clear();
        // Replaces rather than merges, so order set only in memory by addRecent gives way to what
        // the data source returns.
        resources.addAll(dataSource.getRecentResources(resourceType));
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            // Hands over a copy, so the listener cannot change the list the adapter binds from.
            listener.onResourceChange(new ArrayList<>(resources), needPlayChannel);
        }
    }

    /** Puts the camera first and marks the ones in the windows. */
    public void addRecent(HashMap<String, ? extends WindowItemView> windows, ResourceBean resource) {
        if (resource != null) {
            // Walks backwards, so removing an index does not skip the next entry. Every entry with
            // the same code goes; for example, [A, B, C] with B added becomes [B, A, C].
            for (int i = resources.size() - 1; i >= 0; i--) {
                if (resources.get(i).getIndexCode().equals(resource.getIndexCode())) {
                    resources.remove(i);
                }
            }
            resources.add(0, resource);
        }
        // Passes refresh false, so the in-memory reorder is not overwritten by a reload.
        updatePlayingState(windows, false);
        if (listener != null) {
            // Passes false, so by the listener contract the windows are not made to follow the
            // list.
            listener.onResourceChange(new ArrayList<>(resources), false);
        }
    }

    /** Marks the cameras the windows hold; with refresh the list is read again first. */
    public void updatePlayingState(HashMap<String, ? extends WindowItemView> windows, boolean refresh) {
        if (refresh) {
            // Reloading first also tells the listener, with needPlayChannel false.
            loadRecent(false);
        }
        playingCodes.clear();
        if (windows != null) {
            // Only the keys are used; a null map clears every mark.
            playingCodes.addAll(windows.keySet());
        }
        getAdapter().notifyDataSetChanged();
    }

    /** New covers by camera code. */
    public void updateCovers(HashMap<String, String> covers) {
        if (covers != null) {
            for (String code : covers.keySet()) {
                // Each cover is stored through the data source; rows pick it up on the rebind
                // below, since bind reads covers from there.
                dataSource.updateCover(code, covers.get(code), resourceType);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    private class Holder extends ViewHolder {
        private final ImageView coverView;
        private final TextView nameView;

        Holder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.recent_cover_image);
            nameView = itemView.findViewById(R.id.recent_name_text);
        }

        void bind(final ResourceBean resource) {
            nameView.setText(resource.getName());
            nameView.setSelected(playingCodes.contains(resource.getIndexCode()));
            String cover = dataSource.getCover(resource.getIndexCode(), resourceType);
            // With no stored cover path, a default picture is shown.
            if (cover != null) {
                coverView.setImageBitmap(BitmapFactory.decodeFile(cover));
            } else {
                coverView.setImageResource(R.drawable.vmsphone_default_no_pic_black_sm);
            }
            // Set at each bind, so the click always carries the camera the row currently shows.
            itemView.setOnClickListener(v -> {
                VideoPlayEvent event = new VideoPlayEvent();
                event.setEventId(8193);
                event.setResourceType(resourceType);
                event.setResource(resource);
                EventBus.getDefault().post(event);
            });
        }
    }
}
