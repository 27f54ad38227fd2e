package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for EasyRecyclerView's list adapter: rows of items and, while more may come, a
 * load-more footer that asks its listener for the next page when it shows. Adding a non-empty page
 * lets more come again; adding an empty page or stopMore ends it.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_MORE = -1;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private int moreLayout;
    private OnMoreListener moreListener;
    private boolean moreEnabled;
    private boolean loadingMore;
    private OnItemClickListener itemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getCount() {
        return objects.size();
    }

    public Context getContext() {
        return context;
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            objects.addAll(collection);
        }
        moreEnabled = collection != null && !collection.isEmpty();
        loadingMore = false;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public void insert(T object, int index) {
        objects.add(index, object);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public void stopMore() {
        moreEnabled = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setMore(@LayoutRes int layout, OnMoreListener listener) {
        moreLayout = layout;
        moreListener = listener;
    }

    private boolean showsMore() {
        return moreListener != null && moreEnabled;
    }

    @Override
    public int getItemCount() {
        return objects.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == objects.size() ? TYPE_MORE : getViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder<Object>(parent, moreLayout);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (position == objects.size()) {
            if (!loadingMore) {
                loadingMore = true;
                holder.itemView.post(() -> moreListener.onMoreShow());
            }
            return;
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION && at < objects.size()) {
                    itemClickListener.onItemClick(at);
                }
            });
        }
        holder.setData(objects.get(position));
    }

    /** Told which row was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Asked for more rows when the footer shows. */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }
}
