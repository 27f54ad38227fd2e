/*
 * Shows menu items as icon-and-label tiles in a grid and reports taps to an OnMenuActionListener.
 * setMenus copies the given list into the adapter's own list, and setEditing changes a shared
 * flag; both calls rebind every row. In edit mode each tile gets a tinted background and a visible
 * corner badge, which is a minus for type 3 and a plus otherwise. Outside edit mode the badge is
 * hidden and tile taps are passed on as selections. Taps on the badge touch area are passed on as
 * removals in either mode, together with the menu key.
 */
package hik.business.bbg.appportal.home.adapter.more;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.util.MenuConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuAdapter extends RecyclerView.Adapter {

    /**
     * Read by onBindViewHolder and onItemClick. Only setEditing changes it, and that call rebinds
     * every row.
     */
    private boolean editing = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list. Changes to the caller's list show here only after another setMenus
     * call.
     */
    private List<MenuItem2> menus;

    public MoreMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        menus = new ArrayList<>();
    }

    public void setMenus(List<MenuItem2> menus) {
        this.menus.clear();
        this.menus.addAll(menus);

        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Both click handlers call this directly, so it must be set before any tile or badge can be
     * tapped.
     */
    OnMenuActionListener listener;

    public void setListener(OnMenuActionListener lis) {
        listener = lis;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bbg_appportal_item_more_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuHolder) {
            MenuHolder menuHolder = (MenuHolder) holder;
            int icon = MenuConfigUtils.getImageResourceId(context, menus.get(position).menu.getKey(), menus.get(position).menu.getImage(), R.mipmap.bbg_appportal_ic_launcher_round);
            String text = MenuConfigUtils.getMenuText(context, menus.get(position).menu.getKey(), menus.get(position).menu.getKey());
            // 类型 3 为常用菜单，显示减号角标
            int cornerId = menus.get(position).type == 3 ?
                    R.mipmap.bbg_appportal_ic_minus : R.mipmap.bbg_appportal_ic_plus;
            // Holders are recycled, so each bind sets text, badge and icon again to replace the
            // previous row's values.
            menuHolder.name.setText(text);
            menuHolder.corner.setImageResource(cornerId);
            menuHolder.icon.setImageResource(icon);
            // Both branches set the background and the badge visibility, so a recycled holder
            // never keeps the other mode's look. Alpha 0x0A black gives a faint tint, and alpha 00
            // is fully transparent.
            if (editing) {
                menuHolder.layout.setBackgroundColor(Color.parseColor("#0A000000"));
                menuHolder.corner.setVisibility(View.VISIBLE);
            } else {
                menuHolder.layout.setBackgroundColor(Color.parseColor("#00000000"));
                menuHolder.corner.setVisibility(View.GONE);
            }
            bindClickListeners(menuHolder, position);
        }
    }

    private void bindClickListeners(final MenuHolder holder, final int position) {
        final View cornerTouch = holder.cornerTouch;
        // Both handlers get the badge touch view as the anchor view, not the view that was tapped.
        // They use the position captured when this row was bound.
        holder.cornerTouch.setOnClickListener(v -> onCornerClick(cornerTouch, position, v));
        holder.layout.setOnClickListener(v -> onItemClick(cornerTouch, position, v));
    }

    private void onItemClick(View root, int position, View v) {
        // A tile tap selects the menu only outside edit mode. In edit mode it is ignored, so the
        // badge is the only thing that acts.
        if(!editing){
            listener.onSelect(root, menus.get(position).menu.getKey());
        }
    }

    /**
     * No editing check here. The key comes from the item at the position that was bound.
     */
    private void onCornerClick(View root, int position, View v) {
        listener.onRemove(root, menus.get(position).menu.getKey());
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }


    /**
     * Looks up the tile's child views once for each inflated layout, so binding does not search
     * the view tree again.
     */
    public class MenuHolder extends RecyclerView.ViewHolder  {

        private RelativeLayout layout;
        private ImageView icon;
        private TextView name;
        private ImageView corner;
        private View cornerTouch;


        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_menu_item);
            icon = itemView.findViewById(R.id.menu_icon);
            name = itemView.findViewById(R.id.menu_name);
            corner = itemView.findViewById(R.id.menu_corner);
            cornerTouch = itemView.findViewById(R.id.menu_corner_touch);
        }

    }


    /**
     * Callback for tile and badge taps. Both methods get the badge touch view and the tapped
     * menu's key.
     */
    public interface OnMenuActionListener {
        void onSelect(View holder, String menuKey);
        void onRemove(View root, String menuKey);
    }
}
