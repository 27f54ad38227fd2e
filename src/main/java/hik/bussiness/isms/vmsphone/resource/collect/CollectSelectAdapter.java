/*
 * Binds folder entries to rows showing the folder name and a mark. One position at a time is
 * marked; it is kept in selectedPosition and compared with each row's adapter position while
 * binding.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;

/**
 * Folder rows of the picker; the picked row shows its mark.
 */
public class CollectSelectAdapter extends RecyclerArrayAdapter<LocalResource> {

    /**
     * -1 matches no row, so nothing is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CollectSelectAdapter(Context context) {
        super(context);
    }

    /** Marks the row picked (-1: none). */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, so the previous mark clears and the new one shows.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<LocalResource>(parent, R.layout.vmsphone_item_collect_select) {
            @Override
            public void setData(LocalResource data) {
                ((TextView) $(R.id.item_name_view)).setText(data.getName());
                // Compared at bind time, so a row bound earlier changes only when it is rebound,
                // as the notify above forces.
                $(R.id.item_select_view).setVisibility(getAdapterPosition() == selectedPosition
                        ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        };
    }
}
