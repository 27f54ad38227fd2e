/*
 * Shows a horizontal preview strip that holds only the icons of the common menus, capped at a
 * short length. setMenus keeps at most five real items. When more were given, it adds a type 2
 * placeholder that is bound to the "more" icon. No click handling is attached, so the strip only
 * displays.
 */
package hik.business.bbg.appportal.home.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.util.MenuConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经包括的小菜单Adapter
 */
public class MoreSmallCommonlyMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds either the full given list, when it has five or fewer items, or its first five plus
     * one placeholder. getItemCount is therefore never more than six.
     */
    private List<MenuItem2> menus;

    public MoreSmallCommonlyMenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        menus = new ArrayList<>();
    }

    public void setMenus(List<MenuItem2> menus) {
        this.menus.clear();
        this.menus.addAll(menus);
        // Example: seven menus give the first five plus the placeholder, six rows in all. Exactly
        // five menus stay five, with no placeholder.
        if (this.menus.size() > 5){
            // Slices from a copy of the argument and then rebuilds the adapter's own list from the
            // first five entries.
            List<MenuItem2> menuItem2s = new ArrayList<>(menus);
            this.menus.clear();
            this.menus.addAll(menuItem2s.subList(0,5));
            // 类型 2 为"更多"占位项
            MenuItem2 item = new MenuItem2(2);
            this.menus.add(item);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bbg_appportal_item_more_small_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuHolder) {
            MenuHolder menuHolder = (MenuHolder) holder;
            // The placeholder has no menu, so it is checked first and never reaches the key
            // lookup.
            if (menus.get(position).type == 2) {
                menuHolder.icon.setImageResource(R.mipmap.bbg_appportal_ic_small_menu_more);
            } else {
                int icon = 0;
                // Checks for a null item or a null menu before reading the key and image.
                if (menus.get(position) != null && menus.get(position).menu != null) {
                    icon = MenuConfigUtils.getImageResourceId(context, menus.get(position).menu.getKey(), menus.get(position).menu.getImage(), R.mipmap.bbg_appportal_ic_launcher_round);
                }
                // When the icon stays 0, no image is set, and a recycled holder keeps the icon it
                // showed before.
                if (icon != 0) {
                    menuHolder.icon.setImageResource(icon);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }


    public class MenuHolder extends RecyclerView.ViewHolder  {

        private ImageView icon;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_icon);
        }

    }

}
