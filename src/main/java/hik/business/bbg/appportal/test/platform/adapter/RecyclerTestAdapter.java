package hik.business.bbg.appportal.test.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.test.platform.data.TestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Test list adapter: section headers (view type 1), entries and an optional footer showing the
 * load-more state. Each item view carries a Boolean tag, true for headers, which
 * StickyItemDecoration reads to pin the current header.
 */
public class RecyclerTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * StickyItemDecoration creates its pinned holder with view type 1.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Footer states for setFooter: 0 none, 1 loading, 3 no more data; any other value shows
     * "pull up to load more".
     */
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 3;

    private final LayoutInflater inflater;
    private final List<TestData.Item> items;
    private int footerState = FOOTER_NONE;

    public RecyclerTestAdapter(Context context, List<TestData.Item> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>(items);
    }

    public boolean hasFooter() {
        return footerState != FOOTER_NONE;
    }

    /**
     * Shows the footer in the given state, or removes it with 0.
     */
    public void setFooter(int state) {
        if (state == footerState) {
            return;
        }
        boolean had = hasFooter();
        footerState = state;
        int footerPosition = items.size();
        if (had && hasFooter()) {
            notifyItemChanged(footerPosition);
        } else if (hasFooter()) {
            notifyItemInserted(footerPosition);
        } else {
            notifyItemRemoved(footerPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_FOOTER;
        }
        return items.get(position).header ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.bbg_appportal_item_test_header, parent, false);
        } else if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.bbg_appportal_item_test_footer, parent, false);
        } else {
            view = inflater.inflate(R.layout.bbg_appportal_item_test, parent, false);
        }
        // StickyItemDecoration unboxes this tag on every child.
        view.setTag(viewType == TYPE_HEADER);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = ((TextHolder) holder).textView;
        if (position >= items.size()) {
            textView.setText(getFooterText());
        } else {
            textView.setText(items.get(position).text);
        }
    }

    private int getFooterText() {
        if (footerState == FOOTER_LOADING) {
            return R.string.bbg_appportal_test_footer_loading;
        } else if (footerState == FOOTER_NO_MORE) {
            return R.string.bbg_appportal_test_footer_no_more;
        }
        return R.string.bbg_appportal_test_footer_load_more;
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.test_text);
        }
    }
}
