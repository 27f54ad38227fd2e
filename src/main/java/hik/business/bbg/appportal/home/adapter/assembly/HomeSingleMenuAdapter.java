/*
 * Shows menu entries as single-column rows with an icon, a title and a description. setItems
 * copies the list and redraws. Binding fills type 1 items: the icon name and description come from
 * GuideConfig's banner list, matched by menu key, and the title comes from MenuConfigUtils. Every
 * bound row forwards clicks, with the position captured at bind time, to the listener from
 * setOnItemClickListener.
 */
package hik.business.bbg.appportal.home.adapter.assembly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.util.MenuConfigUtils;
import hik.business.bbg.appportal.util.MenuUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSingleMenuAdapter extends  RecyclerView.Adapter  {

    private Context context;
    private List<MenuItem2> items;
    AdapterView.OnItemClickListener itemClickListener;


    public HomeSingleMenuAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();

    }

    public void setItems(List<MenuItem2> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Every view type inflates the same single-menu row layout.
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.bbg_appportal_item_single_menu, parent, false);
        return new SingleMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  SingleMenuViewHolder) {
            bindItem((SingleMenuViewHolder) holder, position);
        }
    }

    private void bindItem(SingleMenuViewHolder holder, int position) {
        if (items.get(position).type == 1) {
            // iconNameFor gives a resource name, which MenuUtils resolves to a drawable id, with
            // the single-menu background id as the fallback.
            int imageResourceId = MenuUtils.getDrawableIdWithFallback(context,iconNameFor(items.get(position).menu.getKey()) , R.mipmap.bbg_appportal_menu_single_bg);
            // The key is both the lookup key and the default title.
            String title = MenuConfigUtils.getMenuText(context, items.get(position).menu.getKey(), items.get(position).menu.getKey());
            String description = descriptionFor(items.get(position).menu.getKey());
            holder.icon.setImageResource(imageResourceId);
            holder.title.setText(title);
            holder.description.setText(description);
        }
        // Attached for every item type, not only for type 1.
        attachClickListener(holder, position);
    }


    private void attachClickListener(RecyclerView.ViewHolder holder, int position) {
        // Read at bind time, so a click reports the position the row had when it was bound.
        int localPosition = holder.getLayoutPosition();
        View itemView = holder.itemView;
        holder.itemView.setOnClickListener(view -> dispatchItemClick(itemView, localPosition, view));
    }

    private void dispatchItemClick(View itemView, int localPosition, View view) {
        // Called without a null check, so the listener must be set before the first click.
        itemClickListener.onItemClick(null, itemView, localPosition, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private class SingleMenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;



        public SingleMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_icon);
            title = itemView.findViewById(R.id.menu_text);
            description = itemView.findViewById(R.id.menu_desc);
        }
    }

    /**
     * Scans the banner list in order, and the first entry whose menuKey equals key wins. Without a
     * match it returns the default background name. Example: entries [{menuKey a, iconName x}]
     * give x for key a and the default for key b. key must not be null, because equals is called
     * on it.
     */
    public static String iconNameFor(String key) {
        String icon = "bbg_appportal_menu_single_bg";
        int bannerMaxSize = GuideConfig.BannerConfig.bannerList.size();
        for (int i = 0; i < bannerMaxSize; i++) {
            if (key.equals(GuideConfig.BannerConfig.bannerList.get(i).menuKey)) {
                icon = GuideConfig.BannerConfig.bannerList.get(i).iconName;
                break;
            }
        }
        return icon;
    }

    /**
     * Uses the same first-match scan but returns the banner's description. Without a match it
     * falls back to the localized no-description string.
     */
    public String descriptionFor(String key) {
        int bannerMaxSize = GuideConfig.BannerConfig.bannerList.size();
        for (int i = 0; i < bannerMaxSize; i++) {
            if (key.equals(GuideConfig.BannerConfig.bannerList.get(i).menuKey)) {
                return GuideConfig.BannerConfig.bannerList.get(i).description;
            }
        }
        return context.getString(R.string.bbg_appportal_no_description);
    }

}
