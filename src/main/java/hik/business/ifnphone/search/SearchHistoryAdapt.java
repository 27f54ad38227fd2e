/*
 * Backs a RecyclerView of search-history strings, one row per entry with a name label and a delete
 * icon. The host screen fills the list through addHistories or addHistory. Row taps are passed by
 * position to the HistoryActionListener, which decides whether to reuse or remove the entry
 * through getHistory and removeHistory. Every change to the list calls notifyDataSetChanged, so
 * all rows are rebound after each change.
 */
package hik.business.ifnphone.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.ifnphone.R;
import hik.business.ifnphone.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史适配器
 *
 */

public class SearchHistoryAdapt extends RecyclerView.Adapter {
    /**
     * 历史记录监听器
     */
    public interface HistoryActionListener {
        /**
         * 点击历史
         *
         * @param pos 点击的历史所在位置
         */
        void onHistoryClick(int pos);

        /**
         * 删除历史
         *
         * @param pos 待删除的历史所在位置
         */
        void onHistoryDelete(int pos);
    }

    /**
     * Set through setListener. bindActions calls it on every tap, so it must be assigned before
     * rows can be clicked.
     */
    HistoryActionListener listener;
    private Context context;
    /**
     * Oldest entry first. Positions in this list are the positions reported to the listener and
     * passed to getHistory and removeHistory.
     */
    private List<String> historyList;
    private LayoutInflater inflater;

    public SearchHistoryAdapt(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        historyList = new ArrayList<>();
    }

    /**
     * 添加一组历史
     *
     * @param histories 历史数据
     */
    public void addHistories(List<String> histories) {
        // A null list is ignored, so a failed or empty load leaves the list unchanged. Entries are
        // appended as given, without the duplicate check or the eight-entry cap that addHistory
        // applies.
        if (histories != null) {
            historyList.addAll(histories);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一条历史
     *
     * @param history 历史对象
     */
    public void addHistory(String history) {
        // Duplicates are found with equals, so a keyword already present is neither re-added nor
        // moved, and no refresh happens.
        if (historyList.indexOf(history) == -1) {
            // Drops the oldest entry once eight are held. For example, with a through h present,
            // adding i removes a and gives b through i. The cap only holds for additions made
            // here.
            if (historyList.size() == 8) {
                historyList.remove(0);
            }
            historyList.add(history);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有历史
     */
    public void clearHistories() {
        historyList.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.ifnphone_search_history_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AppLog.debug("inonBindViewHolder");
        if (holder instanceof ItemHolder) {
            AppLog.debug("inholder");
            ItemHolder itemHolder = (ItemHolder) holder;
            // A null entry leaves the recycled label's previous text in place, but the click
            // handlers are still rebound below.
            String item = historyList.get(position);
            if (item != null) {
                AppLog.debug("initem");
                itemHolder.nameView.setText(item);
            }
            bindActions(itemHolder, position);
        }
    }

    /**
     * 绑定所有事件
     *
     * @param holder ViewHolder实例
     */
    public void bindActions(ItemHolder holder, final int position) {
        // The position is captured when the row is bound, and each bind replaces the previous
        // listeners on the same views.
        TextView nameView = holder.nameView;
        ImageView deleteView = holder.deleteView;
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("onItemHistory:" + position);
                listener.onHistoryClick(position);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("onItemDelete:" + position);
                listener.onHistoryDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * 获取历史记录数据
     *
     * @return 历史记录数据
     */
    public List<String> getHistoryList() {
        // Returns the live backing list, not a copy, so the caller sees later changes and can
        // change the adapter's data without a refresh.
        return historyList;
    }

    /**
     * 删除一个历史记录
     *
     * @param position 删除位置
     */
    public void removeHistory(int position) {
        // Throws IndexOutOfBoundsException if the position is outside 0 to size minus one.
        historyList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 获取一个历史记录
     *
     * @param position 位置
     * @return 历史记录
     */
    public String getHistory(int position) {
        return historyList.get(position);
    }

    /**
     * 设置历史记录监听器
     *
     * @param listener 历史记录监听器
     */
    public void setListener(HistoryActionListener listener) {
        this.listener = listener;
    }

    /**
     * 内部类ItemHolder
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * 历史记录名字
         */
        TextView nameView;
        /**
         * 删除按钮
         */
        ImageView deleteView;

        /**
         * 构造函数
         *
         * @param itemView 视图对象
         */
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in the item layout. findViewById returns null otherwise, and
            // bindActions would then fail.
            nameView = itemView.findViewById(R.id.search_historyName);
            deleteView = itemView.findViewById(R.id.search_clearOneHistory);
        }
    }
}
