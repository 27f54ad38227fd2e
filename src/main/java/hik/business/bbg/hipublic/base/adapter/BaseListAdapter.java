/*
 * Base for ListView adapters: subclasses give a row layout and bind one item into a ViewHolder.
 * getView inflates a row only when no recycled view is offered, and otherwise reuses the holder
 * stored in that view's tag.
 */
package hik.business.bbg.hipublic.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * ListView adapter over a list it shares with its owner; rows are bound through a ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * The owner's list itself, not a copy, so after changing it the owner must call
     * notifyDataSetChanged for getCount and the rows to match.
     */
    protected final List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(@NonNull ViewHolder holder, int position, @NonNull T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder set when it was inflated, so its cached child views
            // are reused instead of being searched again.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position, getItem(position));
        return convertView;
    }
}
