package hik.business.bbg.appportal.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "mine" page: the user header, portal entries (icon, text, "next" arrow) and module
 * rows hosting a view supplied by the module.
 */
public class MineItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gap above a module row that starts a group, in dp (portal rows show group_divider instead).
     */
    private static final int GROUP_GAP_DP = 10;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<MineItem> items;

    private AdapterView.OnItemClickListener itemClickListener;

    public MineItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list, so the caller may clear and refill its list and pass it
     * again.
     */
    public void setItems(List<MineItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The row's adapter position is passed as the third argument; the AdapterView is null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == MineItem.TYPE_USER_ITEM) {
            holder = new UserViewHolder(inflater.inflate(R.layout.bbg_appportal_item_mine_header, parent, false));
        } else if (viewType == MineItem.TYPE_PORTAL_ITEM) {
            holder = new PortalViewHolder(inflater.inflate(R.layout.bbg_appportal_setting_item, parent, false));
        } else {
            holder = new ModuleViewHolder(inflater.inflate(R.layout.bbg_appportal_item_mine_menu, parent, false));
        }
        final RecyclerView.ViewHolder clickHolder = holder;
        holder.itemView.setOnClickListener(v -> onRowClick(clickHolder, v));
        return holder;
    }

    private void onRowClick(RecyclerView.ViewHolder holder, View v) {
        // The position is read at click time, so it stays right when rows move without a rebind.
        int position = holder.getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(null, v, position, holder.getItemId());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MineItem item = items.get(position);
        if (holder instanceof UserViewHolder) {
            bindUserHolder((UserViewHolder) holder, item);
        } else if (holder instanceof PortalViewHolder) {
            bindPortalHolder((PortalViewHolder) holder, item);
        } else {
            bindModuleHolder((ModuleViewHolder) holder, item);
        }
    }

    private void bindUserHolder(UserViewHolder holder, MineItem item) {
        holder.nameView.setText(item.userItem.name);
        holder.addressView.setText(item.userItem.address);
    }

    private void bindPortalHolder(PortalViewHolder holder, MineItem item) {
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setImageResource(item.portalItem.imageRes);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.portalItem.text);
        holder.rightIconView.setVisibility(View.VISIBLE);
        holder.rightIconView.setImageResource(R.mipmap.bbg_appportal_mine_item_next);
        // The shared setting row layout also has a centred and a bottom text; portal rows use
        // neither.
        holder.centerTextView.setVisibility(View.GONE);
        holder.bottomTextView.setVisibility(View.GONE);
        holder.dividerView.setVisibility(item.firstGroupItem ? View.VISIBLE : View.GONE);
    }

    private void bindModuleHolder(ModuleViewHolder holder, MineItem item) {
        RelativeLayout container = holder.container;
        int gap = item.firstGroupItem ? dpToPx(GROUP_GAP_DP) : 0;
        container.setPadding(container.getPaddingLeft(), gap, container.getPaddingRight(),
                container.getPaddingBottom());
        // A recycled row may still hold the view of an earlier item.
        container.removeAllViews();
        View moduleView = item.moduleItem.view;
        if (moduleView == null) {
            return;
        }
        // A module may hand back the same view on a refresh while it still sits in an old row; a
        // view can have only one parent.
        ViewParent oldParent = moduleView.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(moduleView);
        }
        container.addView(moduleView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView addressView;

        UserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mine_user_name);
            addressView = itemView.findViewById(R.id.mine_address);
        }
    }

    private static class PortalViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView rightIconView;
        private final TextView titleView;
        private final TextView centerTextView;
        private final TextView bottomTextView;
        private final View dividerView;

        PortalViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            rightIconView = itemView.findViewById(R.id.item_right);
            titleView = itemView.findViewById(R.id.item_text);
            centerTextView = itemView.findViewById(R.id.item_center_text);
            bottomTextView = itemView.findViewById(R.id.tv_bottom);
            dividerView = itemView.findViewById(R.id.group_divider);
        }
    }

    private static class ModuleViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;

        ModuleViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
        }
    }
}
