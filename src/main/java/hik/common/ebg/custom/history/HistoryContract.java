/*
 * Pairs a list view that reports its search-history type with a presenter that loads list data for
 * that view.
 */
package hik.common.ebg.custom.history;

import hik.common.ebg.custom.list.ListPresenter;
import hik.common.ebg.custom.list.ListView;

/**
 * 搜索历史接口
 */

public interface HistoryContract  {
    interface HistoryView extends ListView {
        /**
         * 搜索历史类型
         */
        int getHistoryType();
    }

    interface HistoryPresenter extends ListPresenter<HistoryView> {

    }
}
