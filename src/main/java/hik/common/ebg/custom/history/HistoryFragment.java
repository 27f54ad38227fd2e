/*
 * Shows the saved search keywords of one history type as a list whose first row is a header with a
 * clear-all button. The fragment reads the type from its arguments. The presenter reads that
 * type's keywords from HistoryStore and puts a header title in front. The adapter renders row 0 as
 * the header and every other row as a keyword with a remove button. Removing one keyword or
 * clearing all changes both the adapter and HistoryStore, and tapping a keyword passes it to the
 * hosting activity when that activity implements KeywordSelectListener.
 */
package hik.common.ebg.custom.history;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.common.ebg.custom.R;
import hik.common.ebg.custom.adapter.CustomRecycleAdapter;
import hik.common.ebg.custom.list.BaseListFragment;
import hik.common.ebg.custom.widget.dialog.ConfirmDialog;

import io.reactivex.annotations.NonNull;

/**
 * 搜索历史列表
 */

public class HistoryFragment extends BaseListFragment<HistoryContract.HistoryView, HistoryPresenter, CustomRecycleAdapter<String>>
        implements HistoryContract.HistoryView {
    /**
     * Set only when the hosting activity implements KeywordSelectListener; it stays null
     * otherwise, and keyword taps are then ignored.
     */
    private KeywordSelectListener clickListener;
    /**
     * Cached history type read once from the arguments; it is null until getHistoryType is first
     * called.
     */
    private Integer historyType;

    @Override
    protected void initView2(View rootView) {
        // The listener is taken before super.initView2, which builds the list and starts the first
        // load.
        if (getActivity() instanceof KeywordSelectListener) {
            clickListener = (KeywordSelectListener) getActivity();
        }
        rootView.setBackgroundColor(getColor(R.color.hui_neutral_f));
        super.initView2(rootView);
    }

    @Override
    protected void tryLazyLoad() {
        // Runs from super.initView2 before the adapter exists, so the empty-state icons and text
        // set here are the ones the base class then applies to the adapter.
        setEmptyState(R.mipmap.ebg_custom_empty_ic_error,
                R.mipmap.ebg_custom_empty_ic_nodata, getString(R.string.ebg_custom_string_no_data_history));
        // No pull-to-refresh and no load-more, because the whole history arrives in one load.
        setupList(false, false);
    }

    @Override
    protected CustomRecycleAdapter<String> createAdapter() {
        return new CustomRecycleAdapter<String>(getContext()) {
            private ConfirmDialog clearDialog;

            @Override
            public void removeData(int position) {
                // Out-of-range positions are ignored.
                if (position < data.size() && position >= 0) {
                    data.remove(position);
                    // A size of one means only the header row is left, so everything is cleared
                    // and the empty view shows instead. For example, header plus one keyword is
                    // two rows; removing the keyword leaves one, so clearData runs.
                    if (data.size() == 1) {
                        clearData();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public int getLayoutRes(int viewType) {
                if (1 == viewType) {
                    return R.layout.ebg_custom_item_history_head;
                }

                return R.layout.ebg_custom_item_history;
            }

            private void showClearDialog() {
                // Built on the first clear tap and reused on later taps.
                if (clearDialog == null) {
                    clearDialog = new ConfirmDialog.ConfirmDialogBuilder(HistoryFragment.this.getContext())
                            .setMessage(getString(R.string.ebg_custom_string_whether_clear_history))
                            .setMessageColor(ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.hui_neutral_70))
                            .setYesTextColor(ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.hui_brand))
                            .setNegativeButton(getString(R.string.ebg_custom_string_cancel), (DialogInterface.OnCancelListener) null)
                            .setPositiveButton(getString(R.string.ebg_custom_string_confirm), (dialog, i) -> {
                                onClearConfirmed(dialog, i);
                            })
                            .create();
                }
                clearDialog.show();
            }

            // Clears the adapter first, then the persisted history for this fragment's type.
            private void onClearConfirmed(DialogInterface dialog, int i) {
                clearDialog.dismiss();
                clearData();
                HistoryStore.getInstance().clearHistory(getHistoryType());
            }

            @Override
            protected void bindItemData(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull String item) {
                if (1 == viewType) {
                    holder.setOnClickListener(R.id.ib_clear, (View v) -> {
                        onClearClick(v);
                    });
                } else {
                    // Looks up a per-type flag icon by name, so type 3 gives
                    // ebg_custom_history_flag_SP_HISTORY3. getIdentifier returns 0 when no such
                    // mipmap exists.
                    int drawResId = context.getResources().getIdentifier("ebg_custom_history_flag_" + HistoryStore.KEY_PREFIX + getHistoryType(), "mipmap", context.getPackageName());
                    holder.setText(R.id.tv_keyword, item)
                            .setCompoundDrawables(R.id.tv_keyword, drawResId, 0, 0, 0)
                            .setOnClickListener(R.id.ib_remove, (View v) -> {
                                onRemoveClick(position, item, v);
                            });
                    //如果存在line
                    if (holder.itemView.findViewById(R.id.line) != null) {
                        // Hides the divider under the last row only.
                        holder.setVisibility(R.id.line, getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
                    }

                }
            }

            private void onClearClick(View v) {
                showClearDialog();
            }

            // Removes the row at the position captured when the row was bound, then deletes the
            // first stored entry equal to the keyword for this type.
            private void onRemoveClick(int position, @NonNull String item, View v) {
                removeData(position);
                notifyDataSetChanged();
                HistoryStore.getInstance().removeHistory(getHistoryType(), item);
            }

            @Override
            public int getItemViewType(int position) {
                // Row 0 is always the header that HistoryPresenter prepends; every other row is a
                // keyword.
                return position == 0 ? 1 : 2;
            }
        };
    }

    @Override
    protected void requestInitialLoad() {
        // Passes true so the list content is replaced rather than appended.
        presenter.loadData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is hidden, the list is reloaded from HistoryStore with its
        // content replaced.
        if (hidden) {
            //隐藏的时候刷新数据
            presenter.loadData(true);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Position 0 is the header row and carries no keyword.
        if (position == 0) {
            return;
        }
        if (clickListener != null) {
            // The listener's boolean result is not used.
            String s = adapter.getItem(position);
            clickListener.onKeywordSelected(s);
        }
    }

    @Override
    public int getHistoryType() {
        // Arguments must be set; if the BUNDLE_TYPE key is missing, Bundle.getInt reads it as 0.
        if (historyType == null) {
            historyType = getArguments().getInt("BUNDLE_TYPE");
        }
        return historyType;
    }
}
