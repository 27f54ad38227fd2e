/*
 * Caches a row's child views by id so repeated binds skip findViewById, and offers chained text
 * setters built on that cache.
 */
package hik.business.bbg.hipublic.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * Holder of a list row that caches the views found in it.
 */
public class ViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        // An id not found in the row stores null, so it is looked up again on each later call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    /**
     * Shows the number as text.
     */
    public ViewHolder setText2(@IdRes int id, Integer value) {
        // String.valueOf on a null Integer gives the text "null".
        return setText3(id, String.valueOf(value));
    }

    public ViewHolder setText3(@IdRes int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
