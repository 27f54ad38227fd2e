/*
 * Lays out a list of AssemblyItem sections in a RecyclerView. The view type equals the position,
 * so onCreateViewHolder can read the section at that index. Type 1 becomes a MenuViewHolder built
 * with the section's layout type, type 2 uses a header layout and type 3 a footer layout. Any
 * other type hosts the section's own content view. Every MenuViewHolder created is kept, so
 * forwardActivityResult can make each one reload its items.
 */
package hik.business.bbg.appportal.home.adapter.assembly;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AssemblyItemAdapter extends  RecyclerView.Adapter {

    private Context context;
    private List<AssemblyItem> items;


    AdapterView.OnItemClickListener itemClickListener;
    protected LayoutInflater inflater;
    /**
     * Holds every MenuViewHolder this adapter has created; entries are only ever added.
     */
    List<MenuViewHolder> menuHolders = new ArrayList<>();

    private Fragment fragment;


    public AssemblyItemAdapter(Context context,Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();

    }



    public void setItems(List<AssemblyItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Passes only resultCode on, and each holder rebuilds its list from the stored menu keys.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data){
        for(int i = 0; i<menuHolders.size() ; i++){
            menuHolders.get(i).refreshItems(resultCode);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        // viewType is the position (see getItemViewType), so it indexes items directly.
        if(items.get(viewType).type == 1){
            LogUtils.debug("HomeAssemblyItem.TYPE_PORTAL_MENU===>"+1);
            View view = inflater.inflate(R.layout.bbg_appportal_item_home_menu_assembly,parent,false);
           MenuViewHolder viewHolder = new MenuViewHolder(view, context, fragment, items.get(viewType).settings.layoutType);
           menuHolders.add(viewHolder);
            return viewHolder;

        }
        if(items.get(viewType).type == 3){
            View view = inflater.inflate(R.layout.bbg_appportal_item_home_foot_assembly,parent,false);
            FootViewHolder foot = new FootViewHolder(view);
            return foot;

        }

        if(items.get(viewType).type == 2){
            View view = inflater.inflate(R.layout.bbg_appportal_item_home_head_assembly,parent,false);
            // The header reuses FootViewHolder because neither the header nor the footer binds any
            // data.
            FootViewHolder foot = new FootViewHolder(view);
            return foot;

        }

        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.bbg_appportal_item_mine_menu, parent, false);
        GenericViewHolder viewHolder = new GenericViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof MenuViewHolder ){
            bindMenuHolder((MenuViewHolder) holder, position);

        }else if(holder instanceof FootViewHolder){
            // 头部和尾部无需绑定数据
        } else {
            int localPosition =  holder.getLayoutPosition();
            View itemView = holder.itemView;
            // A View can have only one parent, so the content view is detached from any earlier
            // container before it is added here. removeAllViews empties that whole old container.
            if(items.get(localPosition).content.view != null ) {
               ViewGroup viewParent = (ViewGroup) items.get(localPosition).content.view.getParent();
               if(viewParent != null)
                viewParent.removeAllViews();
            }
                    RelativeLayout containerLayout = (RelativeLayout) holder.itemView;
                    // Centres the hosted content view inside the row.
                    containerLayout.setGravity(Gravity.CENTER);

                    containerLayout.addView(items.get(localPosition).content.view);
        }
    }



    protected void bindMenuHolder(MenuViewHolder holder, int position) {
        // The position is captured at bind time. A click reports it with a null parent and id 0,
        // and is ignored while no listener is set.
        int localPosition =  holder.getLayoutPosition();
        View itemView = holder.itemView;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {

                    itemClickListener.onItemClick(null,itemView,localPosition,0);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row becomes a distinct view type, so RecyclerView never hands one section's holder to
     * another, and onCreateViewHolder uses it to find the section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private class GenericViewHolder extends  RecyclerView.ViewHolder {


        public GenericViewHolder(@NonNull View itemView) {
            super(itemView);
        }


    }




}
