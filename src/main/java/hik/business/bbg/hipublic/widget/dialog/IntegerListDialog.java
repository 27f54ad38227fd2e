/*
 * Bottom list dialog that shows Integer items, reusing the single-text row layout that the String
 * variant also uses.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.widget.ListView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.base.adapter.ViewHolder;

public class IntegerListDialog extends ListDialog<Integer> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.bbg_pubic_dialog_item_string;
    }

    @Override
    protected void convertItem(@NonNull ViewHolder holder, int position, @NonNull Integer item) {
        holder.setText2(R.id.tv_name, item);
    }

    /**
     * No extra list view setup is done here.
     */
    @Override
    protected void configureListView(@NonNull ListView listView) {
    }

}
