package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for flowlayout's tag adapter: a view per item of a list the caller keeps.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private Runnable onChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    void setOnDataChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
