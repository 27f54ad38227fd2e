/*
 * Displays AdapterBean rows and tracks the selection by index code rather than by position, so the
 * check mark follows a platform across rebuilt or filtered lists. Both row kinds inflate the same
 * layout, and each view holder makes only its own section visible. A click stores the row's code,
 * redraws every row and notifies the listener. getSelectedPosition maps the stored code back to a
 * row.
 */
package hik.business.bbg.appportal.login.cas1907;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;

import java.util.ArrayList;
import java.util.List;

public class CasPlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<AdapterBean> items;

    /**
     * Compared with each platform row's indexCode; the activity overwrites it right after
     * construction.
     */
    public String selectedIndexCode = "00000";

    @Override
    public int getItemViewType(int position) {
        // The row's type constant doubles as the view type, so onCreateViewHolder receives
        // TYPE_GROUP_TITLE or TYPE_PLATFORM.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CasPlatformAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list do
     * not show until setItems is called again.
     */
    public void setItems(List<AdapterBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than TYPE_GROUP_TITLE gets a platform holder. The tag is true for title
        // rows and false for platform rows.
        if (viewType == AdapterBean.TYPE_GROUP_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_item_login_cas_platform, parent, false);
            view.setTag(true);
            return new GroupTitleViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_item_login_cas_platform, parent, false);
            view.setTag(false);
            return new PlatformViewHolder(view);
        }
    }

    OnPlatformSelectedListener listener;

    public void setOnPlatformSelectedListener(OnPlatformSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GroupTitleViewHolder) {
            GroupTitleViewHolder groupHolder = (GroupTitleViewHolder) holder;
            groupHolder.setTitle(items.get(position).title);
        } else if (holder instanceof PlatformViewHolder) {
            PlatformViewHolder platformHolder = (PlatformViewHolder) holder;
            platformHolder.setPlatformName(items.get(position).bean.getName());
            // Exactly one state is set on every bind, because holders are recycled and would
            // otherwise keep a stale check mark.
            if (items.get(position).bean.getIndexCode().equals(selectedIndexCode)) {
                platformHolder.showSelected();
            } else {
                platformHolder.hideSelected();
            }

            // The position is captured at bind time; every click calls notifyDataSetChanged, which
            // rebinds rows and refreshes the captured positions.
            int pos = platformHolder.getLayoutPosition();
            platformHolder.itemView.setOnClickListener(v -> onPlatformClick(pos, v));
        }

    }

    /**
     * Stores the code rather than the position, so the selection survives setItems. It redraws all
     * rows before the listener runs, and the listener receives the position in this adapter's
     * list.
     */
    private void onPlatformClick(int pos, View v) {
        selectedIndexCode = items.get(pos).bean.getIndexCode();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(pos);
        }
    }

    /**
     * Skips title rows and returns the first platform row whose code equals the selection, or -1
     * when no row matches.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).type == AdapterBean.TYPE_PLATFORM) {
                if (items.get(i).bean.getIndexCode().equals(selectedIndexCode))
                    return i;
            }
        }
        return -1;
    }

    public static class PlatformViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutPlatform;
        private TextView platformNameText;
        private ImageView selectedIcon;

        public PlatformViewHolder(View itemView) {
            super(itemView);
            layoutPlatform = (RelativeLayout) itemView.findViewById(R.id.layout_platform_name);
            platformNameText = (TextView) itemView.findViewById(R.id.platform_name_text);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);

            // Shows the platform section of the shared layout; the title section is left as the
            // layout defines it.
            layoutPlatform.setVisibility(View.VISIBLE);
        }

        public void setPlatformName(String name) {
            platformNameText.setText(name);
        }

        public void showSelected() {
            selectedIcon.setVisibility(View.VISIBLE);
        }

        public void hideSelected() {
            // INVISIBLE keeps the icon's space, so row text does not shift when the selection
            // moves.
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    public static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutGroupTitle;
        private TextView groupText;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            layoutGroupTitle = (RelativeLayout) itemView.findViewById(R.id.layout_group_title);
            groupText = (TextView) itemView.findViewById(R.id.group_text);

            // Shows the title section of the shared layout for group rows.
            layoutGroupTitle.setVisibility(View.VISIBLE);
        }

        public void setTitle(String title) {
            groupText.setText(title);
        }
    }

    /**
     * Called after the adapter has already updated its selection and redrawn.
     */
    public interface OnPlatformSelectedListener {
        void onItemSelected(int position);
    }
}
