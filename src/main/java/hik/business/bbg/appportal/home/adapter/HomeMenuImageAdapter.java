/*
 * Shows menu entries as a grid of icon-and-label rows in a RecyclerView. setItems copies the given
 * list into the adapter's own list and redraws. Every row is inflated from the layout id passed to
 * the constructor, whatever its view type. Binding fills the icon and label only for type 1 items,
 * resolving both from the menu key through MenuConfigUtils. Each bound row gets a click handler
 * that forwards to the listener from setOnItemClickListener.
 */
package hik.business.bbg.appportal.home.adapter;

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
import hik.business.bbg.appportal.util.MenuConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuImageAdapter extends RecyclerView.Adapter  {

    private Context context;
    private List<MenuItem2> items;
    /**
     * Layout inflated for every row, whatever the view type; set once by the constructor.
     */
    int layoutResId = 0;
    AdapterView.OnItemClickListener itemClickListener;



    public HomeMenuImageAdapter(Context context,int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = new ArrayList<>();

    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to the argument
     * reach the adapter only through another setItems call.
     */
    public void setItems(List<MenuItem2> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Type 1 marks a menu entry; MenuViewHolder appends a type 2 item as its "more" entry.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new ImageMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ImageMenuViewHolder){
            bindItem((ImageMenuViewHolder) holder, position);

        }


    }

    private void bindItem(ImageMenuViewHolder holder, int position){
        // Only type 1 items carry a menu, so other types keep whatever icon and label the inflated
        // layout shows.
        if(items.get(position).type == 1 ){
            // Passes the key, the menu's image name and the round launcher icon as the default
            // resource.
            int imageResId = MenuConfigUtils.getImageResourceId(context,items.get(position).menu.getKey(),
                    items.get(position).menu.getImage(), R.mipmap.bbg_appportal_ic_launcher_round);
            // The key serves both as the lookup key and as the default text.
            String text = MenuConfigUtils.getMenuText(context, items.get(position).menu.getKey(),items.get(position).menu.getKey());
            holder.icon.setImageResource(imageResId);
            holder.label.setText(text);
            attachClickListener(holder, position);
        }
        else {
            attachClickListener(holder, position);
        }
        attachClickListener(holder, position);
    }

    private void attachClickListener(RecyclerView.ViewHolder holder, int position) {
        // The position is read when the listener is attached, so a click reports the layout
        // position at bind time, not at click time.
        int localPosition =  holder.getLayoutPosition();
        View itemView = holder.itemView;
        holder.itemView.setOnClickListener(view -> dispatchItemClick(itemView,localPosition,view));
    }

    /**
     * Reports a null parent and id 0. The listener is called without a null check, so
     * setOnItemClickListener must run before the first click.
     */
    private void dispatchItemClick(View itemView,int localPosition,View view) {
        itemClickListener.onItemClick(null,itemView,localPosition,0);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ImageMenuViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;


        public ImageMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_icon);
            label = itemView.findViewById(R.id.menu_text);
        }


    }
}
