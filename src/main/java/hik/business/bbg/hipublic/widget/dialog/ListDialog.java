/*
 * Bottom dialog that shows its items in a ListView above a cancel button. initViews wires the
 * cancel button and an empty view that appears when there are no rows. It then builds an adapter
 * over the items list. Subclasses supply the row layout, any extra list setup and the binding of
 * each item to its row.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.base.adapter.BaseListAdapter;
import hik.business.bbg.hipublic.base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDialog<T> extends BottomDialog implements View.OnClickListener {

    protected List<T> items = new ArrayList<>();
    protected Button cancelButton;
    protected BaseListAdapter<T> adapter;
    /**
     * This listener is only attached inside initViews, so it must be assigned before the views are
     * built to take effect.
     */
    protected AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.bbg_public_dialog_list;
    }

    @Override
    protected void initViews(@NonNull View dv) {
        cancelButton = dv.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        ListView listView = dv.findViewById(R.id.lv_items);
        listView.setEmptyView(dv.findViewById(R.id.tv_empty_view));
        // Runs before the adapter is set, so subclass setup is applied to the list before it has
        // any adapter.
        configureListView(listView);
        // The anonymous adapter sends layout and binding back to the abstract hooks below, and it
        // is given this dialog's items list.
        adapter = new BaseListAdapter<T>(context, items) {

            @Override
            protected int getLayoutId() {
                return getItemLayoutId();
            }

            @Override
            protected void bindView(@NonNull ViewHolder holder, int position, @NonNull T itemData) {
                convertItem(holder, position, itemData);
            }

        };
        listView.setAdapter(adapter);
        if (itemClickListener != null) listView.setOnItemClickListener(itemClickListener);
    }

    protected abstract int getItemLayoutId();

    protected abstract void configureListView(@NonNull ListView listView);

    protected abstract void convertItem(@NonNull ViewHolder holder, int position, @NonNull T itemData);

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; it closes the dialog.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

}
