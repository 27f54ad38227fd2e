/*
 * Backs a RecyclerView list of LocalResource rows: regions use view type 1 with a folder icon and
 * next arrow, and other rows use type 0 with a camera icon. The list changes only through the add,
 * insert, remove and update methods, each of which sends the matching notify call. In select mode
 * every row shows a status image marked from selectedResources. The holder routes taps: a folder
 * outside select mode goes to onItemAction, every other tap goes to onItemClick, and long presses
 * always go to onItemLongPress.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;

/**
 * Rows of one collection page: folders (type 1, opened by a tap) and cameras (type 0, played by a
 * tap). A long press starts select mode, in which taps mark rows.
 */
public class CollectResourceAdapter extends RecyclerView.Adapter<CollectResourceAdapter.Holder> {

    /** Row taps. */
    public interface ItemClickListener {
        void onItemClick(ImageView status, int position);

        void onItemAction(int position);

        void onItemLongPress(ImageView status, int position);
    }

    private final List<LocalResource> resources = new ArrayList<>();
    /**
     * Not final, because selectAll(false) and setSelectedResources replace the list instead of
     * emptying it.
     */
    private List<LocalResource> selectedResources = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private boolean selectMode;
    private String resourceType;

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for regions and 0 otherwise; the holder reads this back to choose between opening
        // a row and marking it.
        return resources.get(position).isRegion() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    public void clear() {
        resources.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<LocalResource> list) {
        resources.addAll(list);
        notifyDataSetChanged();
    }

    public void insert(LocalResource resource, int position) {
        resources.add(position, resource);
        // Position must be from 0 to the size, or List.add throws IndexOutOfBoundsException.
        notifyItemInserted(position);
    }

    public void remove(LocalResource resource) {
        // indexOf compares by equals, so only the first equal row is removed; an absent row
        // changes nothing.
        int index = resources.indexOf(resource);
        if (index >= 0) {
            resources.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeAll(List<LocalResource> list) {
        // Removes every row equal to any row of the list, then redraws all rows.
        resources.removeAll(list);
        notifyDataSetChanged();
    }

    public void update(LocalResource resource, int position) {
        resources.set(position, resource);
        notifyItemChanged(position);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** With false the marks are cleared; either way the marked rows are returned. */
    public List<LocalResource> selectAll(boolean keep) {
        if (!keep) {
            // A new list is made, so a list returned earlier keeps its marks.
            selectedResources = new ArrayList<>();
            notifyDataSetChanged();
        }
        return selectedResources;
    }

    public void setSelectedResources(List<LocalResource> selectedResources) {
        // The adapter keeps this very list, so changes the caller makes to it show on the next
        // bind.
        this.selectedResources = selectedResources;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vmsphone_item_collect_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LocalResource resource = resources.get(position);
        boolean folder = resource.isRegion();
        holder.nameView.setText(resource.getName());
        holder.iconView.setImageResource(folder ? R.drawable.vmsphone_ic_collect_folder
                : R.drawable.vmsphone_ic_tree_box_camera_24);
        holder.statusView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Marks follow equals on LocalResource, checked with contains on every bind.
        holder.statusView.setSelected(selectedResources.contains(resource));
        // The next arrow shows only for a folder outside select mode, matching the tap that opens
        // it.
        holder.nextView.setVisibility(folder && !selectMode ? View.VISIBLE : View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView statusView;
        final ImageView iconView;
        final TextView nameView;
        final View nextView;

        Holder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.collect_status_image);
            iconView = itemView.findViewById(R.id.collect_icon_image);
            nameView = itemView.findViewById(R.id.collect_name_text);
            nextView = itemView.findViewById(R.id.collect_next_image);
            itemView.setOnClickListener(v -> {
                // A row being removed has NO_POSITION; its tap is dropped rather than sent with
                // -1.
                if (itemClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // getItemViewType here is the type the holder was made for, so a folder in select
                // mode is marked like a camera.
                if (getItemViewType() == 1 && !selectMode) {
                    itemClickListener.onItemAction(getAdapterPosition());
                } else {
                    // The listener receives the row's status image along with its position.
                    itemClickListener.onItemClick(statusView, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemLongPress(statusView, getAdapterPosition());
                }
                // Returns true even with no listener, so a long press never also counts as a tap.
                return true;
            });
        }
    }
}
