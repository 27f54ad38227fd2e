/*
 * Bottom list dialog that shows String items one per row in the single-text row layout.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.widget.ListView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.base.adapter.ViewHolder;

public class StringListDialog extends ListDialog<String> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.bbg_pubic_dialog_item_string;
    }

    @Override
    protected void convertItem(@NonNull ViewHolder holder, int position, @NonNull String itemData) {
        holder.setText3(R.id.tv_name, itemData);
    }

    /**
     * Leaves the list view as the layout configured it.
     */
    @Override
    protected void configureListView(@NonNull ListView listView) {

    }

}
