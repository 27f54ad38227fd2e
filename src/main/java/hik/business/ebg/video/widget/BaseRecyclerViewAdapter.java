/*
 * Base RecyclerView adapter that keeps its rows in its own list and reports that list's size as
 * the item count, leaving view creation and binding to subclasses. Only replaceItems tells the
 * RecyclerView that data changed; after clearItems or addItems the caller must notify it.
 */
package hik.business.ebg.video.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public abstract class BaseRecyclerViewAdapter<U, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected List<U> items = new ArrayList<>();

    protected Context context;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }


    public void clearItems() {
        items.clear();
    }

    /**
     * A null collection is ignored, so nothing is added.
     */
    public void addItems(Collection<U> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void replaceItems(Collection<U> list) {
        clearItems();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * An index at or past the end returns null; a negative index passes this check and reaches the
     * list, which throws.
     */
    public U getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
