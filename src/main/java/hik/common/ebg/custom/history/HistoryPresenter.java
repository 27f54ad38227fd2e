/*
 * Loads the saved keywords for the view's history type from HistoryStore and hands them to the
 * view. When any keywords exist, a header title is put in front of them.
 */
package hik.common.ebg.custom.history;

import android.content.Context;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.base.BasePresenter;

import java.util.List;

/**
 * 搜索历史
 */

public class HistoryPresenter extends BasePresenter<HistoryContract.HistoryView> implements HistoryContract.HistoryPresenter {

    /**
     * Built by CustomMvpFragment with the fragment's context.
     */
    public HistoryPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadData(boolean needClear) {
        List<String> history = HistoryStore.getInstance().getHistory(getView().getHistoryType());
        //如果历史记录不为空，就在顶部加一个head
        if (history.size() != 0){
            // The header goes at index 0, matching the fragment's header row type, so a list like
            // a, b becomes title, a, b. An empty history gets no header, so the empty view shows.
            history.add(0, context.getString(R.string.ebg_custom_string_history));
        }
        getView().showData(needClear, history,false);
    }
}
