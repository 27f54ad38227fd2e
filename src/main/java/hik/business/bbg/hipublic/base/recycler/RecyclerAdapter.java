/*
 * Keeps the item data in a list and creates each holder from the layout resource the subclass
 * picks for its view type. It binds an item by first wiring the set click listeners and then
 * calling the subclass's bindItemData. The mutation methods notify the RecyclerView only while
 * autoNotify is true, and it starts false. An observer registered on attach toggles between the
 * empty view and the RecyclerView. It reacts only to full changes, insertions and removals.
 */
package hik.business.bbg.hipublic.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import hik.business.bbg.hipublic.core.Logger2;

/**
 * 功能描述:RecyclerView适配器基类, 对常用功能进行了封装, 只需实现{#bindItemData}和{#getLayoutRes}两个方法就能直接使用;
 *         除此之外，如果需要补充其它功能，只需实现{#bindItem}和{#onCreateViewHolder}两个方法就能进行重写;
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter {
    protected final Context context;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemClickListener<T> childClickListener;
    protected OnItemLongClickListener<T> longClickListener;
    protected View emptyView;
    protected RecyclerView recyclerView;
    protected boolean autoNotify;

    protected final List<T> data = new LinkedList<>();

    public RecyclerAdapter(final Context context) {
        this.context = context;
    }
    public void setEmptyView(View view) {
        setEmptyView(view, true);
    }
    /**
     * When stealTouchesOwnership is true the empty view starts invisible. After that, the observer
     * decides its visibility once the adapter is attached.
     */
    public void setEmptyView(View emptyView, boolean stealTouchesOwnership) {
        this.emptyView = emptyView;
        if (stealTouchesOwnership && this.emptyView != null) {
            this.emptyView.setVisibility(View.INVISIBLE);   //设置EmptyView不可见
        }
    }

    /**
     * A null or empty newData just leaves the list cleared.
     */
    public void replaceData(List<T> newData) {
        data.clear();
        if (newData != null && !newData.isEmpty()) {
            data.addAll(newData);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field, so data.size() below is the number of added items. Example:
     * with 4 existing items and 3 added, the insertion is reported at 4 with count 3.
     */
    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            final int startSize = this.data.size();
            this.data.addAll(data);
            if (autoNotify) {
                notifyItemRangeInserted(startSize, data.size());
            }
        }
    }

    public void removeData(int position) {
        if (!isValidPosition(position)) {
            Logger2.error("RecyclerAdapter", "remove: illegal data remove aborted, check your code to find out what has went wrong");
            return;
        }
        this.data.remove(position);
        if (autoNotify) {
            notifyItemRemoved(position);
            // Rebinds every item after the removed one, because bindItem captures the position in
            // its listeners and those positions have shifted down by one.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public void clearData() {
        this.data.clear();
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    public T getItem(int position) {
        // Clamps out-of-range positions: -5 becomes 0, and 10 with 3 items becomes 2. On empty
        // data the index becomes -1, and LinkedList.get throws IndexOutOfBoundsException.
        position = Math.max(0, position);
        position = Math.min(position, data.size() - 1);
        return data.get(position);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < data.size();
    }

    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        // Does nothing until the adapter is attached and an empty view is set.
        private void updateEmptyState() {
            if (recyclerView == null || emptyView == null) {
                return;
            }
            final boolean empty = data.isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
            recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the first RecyclerView it is attached to; on detach the reference is cleared only
        // if the same view is passed in.
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        unregisterAdapterDataObserver(dataObserver);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder to be a RecyclerViewHolder, so an override of
        // onCreateViewHolder must keep returning that type.
        bindItem((RecyclerViewHolder) holder, position);
    }

    @NonNull
    public RecyclerViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent.getContext(), parent, getLayoutRes(viewType));
    }

    @LayoutRes
    protected abstract int getLayoutRes(int viewType);

    public void bindItem(@NonNull RecyclerViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        final T d = getItem(position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                itemClickListener.onItemClick(v, position, d, viewType);
            });
        }
        if (childClickListener != null) {
            // Runs after the item click listener is set. If itemView itself has an id and the tag
            // "click", this listener replaces the item click listener on it.
            attachChildClickListener(holder.itemView, v -> childClickListener.onItemClick(v, position, d, viewType));
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> longClickListener.onItemLongClick(v, position, d));
        }
        bindItemData(holder, position, viewType, d);
    }

    /**
     * 为需要交互的view添加监听
     */
    private void attachChildClickListener(View view, View.OnClickListener listener) {
        if (view == null || listener == null) return;

        // Only views that have an id and whose tag equals "click" receive the listener. The
        // recursion still continues into their children.
        if (view.getId() != View.NO_ID && "click".equals(view.getTag())) {
            view.setOnClickListener(listener);
        }

        if (view instanceof AdapterView) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                attachChildClickListener(childView, listener);
            }
        }
    }

    protected abstract void bindItemData(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull T item);

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(View view, int position, D data);
    }

    public interface OnItemClickListener<D> {
        void onItemClick(View view, int position, D data, int viewType);
    }
}
