package hik.bussiness.bbg.tlnphone.eventcenter;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.BacklogListAdapter;
import hik.bussiness.bbg.tlnphone.adapter.IItemChoosedCallBack;
import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.bussiness.bbg.tlnphone.presenter.TodoListPresenter;
import hik.bussiness.bbg.tlnphone.presenter.impl.TodoListPresenterImpl;
import hik.bussiness.bbg.tlnphone.utils.DataUtils;
import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do list: a bar of groups (all, or one module's), pages of to-dos, and an edit mode that
 * selects rows (or all) and deletes them; with all selected the whole group is deleted.
 */
public class TodoFragment extends BaseListFragment<TodoListPresenterImpl, TodoListResponse.ListBean, TodoListResponse>
        implements IItemChoosedCallBack, IGetTodoGroupListView, TodoListPresenter.DeleteTodoCallBack {

    private LinearLayout mGroupBar;
    private TextView mTvEdit;
    /**
     * The group shown, or null for all to-dos.
     */
    private TodoGroupResponse.DataBean mGroup;
    /**
     * Number of delete answers still awaited.
     */
    private int mPendingDeletes;

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BacklogListAdapter(R.layout.bbg_tlnphone_event_center_item_backlog, datas, getActivity(), this);
    }

    @Override
    protected TodoListPresenterImpl initPresenter() {
        return new TodoListPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // the row's details button opens the details as a tap on the row does
        mAdapter.setOnItemChildClickListener(this::onItemClick);
        setTitle(getString(R.string.bbg_tlnphone_event_center_todo_list));
        // The bar sits in a horizontal scroll view so any number of groups fits in one row.
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        mGroupBar = new LinearLayout(getActivity());
        scroll.addView(mGroupBar);
        setMenuView(scroll);
        mTvEdit = new TextView(getActivity());
        mTvEdit.setText(R.string.bbg_tlnphone_event_center_edit);
        mTvEdit.setOnClickListener(v -> setChooseMode(!adapter().isChoose()));
        // The edit toggle goes in the tips view here, because the menu view holds the group bar.
        setTipsView(mTvEdit);
    }

    @Override
    public void todo() {
        super.todo();
        mPresenter.getTodoGroupList(UserInfo.getInstance().getUserIndexCode(), this);
    }

    @Override
    protected void initData(int pageSize, int pageNo) {
        String userId = UserInfo.getInstance().getUserIndexCode();
        if (userId == null) {
            isLoadMore = false;
            getListFailed("no user");
            return;
        }
        String localeType = DataUtils.getLocaleStr(getActivity());
        // With no group the query uses an empty com id and no module id; with a group, its com id
        // and module id narrow the list.
        if (mGroup == null) {
            mPresenter.getTodoList("", String.valueOf(pageNo), String.valueOf(pageSize), userId, localeType);
        } else {
            mPresenter.getTodoList(mGroup.getComId(), String.valueOf(pageNo), String.valueOf(pageSize), userId,
                    localeType, mGroup.getModuleId());
        }
    }

    @Override
    public List<TodoListResponse.ListBean> dataGetList(TodoListResponse result) {
        if (result == null || result.getList() == null) {
            return new ArrayList<>();
        }
        return result.getList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TodoListResponse.ListBean item = datas.get(position);
        // In edit mode a tap flips the row's selection instead of opening the details.
        if (adapter().isChoose()) {
            item.setChoosed(!item.isChoosed());
            mAdapter.notifyItemChanged(position);
            onItemChecked(item, item.isChoosed());
            return;
        }
        Intent intent = new Intent(getActivity(), DefaultTodoDetailsActivity.class);
        // Details get both the message id and the whole row as JSON.
        intent.putExtra(Constants.MESSAGEID, item.getMsgId());
        intent.putExtra(Constants.TODO_ITEM, new Gson().toJson(item));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Without delete permission the long press is not consumed, and edit mode never opens from
        // it.
        if (!UserInfo.getInstance().isTodoDeleteFlag()) {
            return false;
        }
        setChooseMode(true);
        return true;
    }

    @Override
    public void onItemChecked(Object item, boolean checked) {
        // Select-all is on only for a non-empty list with every row chosen.
        boolean all = !datas.isEmpty();
        for (TodoListResponse.ListBean bean : datas) {
            all &= bean.isChoosed();
        }
        setAllChecked(all);
    }

    @Override
    void onAllCheckedClick(boolean isChecked) {
        for (TodoListResponse.ListBean bean : datas) {
            bean.setChoosed(isChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void deleteChoosedItem() {
        // With select-all on, the whole group is deleted in one request, passing null ids when all
        // to-dos are shown.
        if (mCbAll.isChecked()) {
            mPendingDeletes = 1;
            mPresenter.deleteGroup(mGroup == null ? null : mGroup.getComId(), mGroup == null ? null : mGroup.getModuleId(), this);
            return;
        }
        List<String> ids = new ArrayList<>();
        for (TodoListResponse.ListBean bean : datas) {
            if (bean.isChoosed()) {
                ids.add(bean.getMsgId());
            }
        }
        // One answer is awaited per chosen row; for example, 2 chosen rows wait for 2 successes.
        mPendingDeletes = ids.size();
        for (String id : ids) {
            mPresenter.deleteTodo(id, this);
        }
    }

    @Override
    public void deleteTodoSuccess(boolean isGroup) {
        if (--mPendingDeletes > 0) {
            return;
        }
        // After a group delete the view falls back to all to-dos before reloading.
        if (isGroup) {
            mGroup = null;
        }
        setChooseMode(false);
        todo();
    }

    @Override
    public void deleteTodoFailed(String error) {
        mPendingDeletes = 0;
        setChooseMode(false);
        todo();
    }

    @Override
    public void getTodoGroupListSuccess(TodoGroupResponse response) {
        mGroupBar.removeAllViews();
        // The all entry shows the sum of every group's count; for example, groups of 3 and 5 give
        // 8. It comes first, then one entry per group.
        int total = 0;
        // A null group list yields just the all entry, with a total of 0.
        List<TodoGroupResponse.DataBean> groups = response.getData() == null ? new ArrayList<>() : response.getData();
        for (TodoGroupResponse.DataBean group : groups) {
            total += group.getCount();
        }
        addGroupView(null, getString(R.string.bbg_tlnphone_event_center_todo_group_all, total));
        for (TodoGroupResponse.DataBean group : groups) {
            addGroupView(group, getString(R.string.bbg_tlnphone_event_center_todo_group, group.getModuleName(), group.getCount()));
        }
    }

    @Override
    public void getTodoGroupListFailed(String error) {
        // On failure the bar is left empty, without even the all entry.
        mGroupBar.removeAllViews();
    }

    private void addGroupView(final TodoGroupResponse.DataBean group, String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        // 8 dp converted to pixels for the device's density.
        int padding = DataUtils.dip2px(getActivity(), 8);
        view.setPadding(padding, padding, padding, padding);
        // The all entry is selected when mGroup is null; a group entry is selected when its module
        // id equals mGroup's.
        boolean selected = group == null ? mGroup == null
                : mGroup != null && group.getModuleId().equals(mGroup.getModuleId());
        view.setSelected(selected);
        view.setTextColor(getResources().getColor(selected ? R.color.hui_neutral_70 : R.color.hui_neutral_20));
        view.setOnClickListener(v -> {
            mGroup = group;
            setChooseMode(false);
            todo();
        });
        mGroupBar.addView(view);
    }

    private BacklogListAdapter adapter() {
        return (BacklogListAdapter) mAdapter;
    }

    private void setChooseMode(boolean choose) {
        adapter().setIsChoose(choose);
        if (!choose) {
            for (TodoListResponse.ListBean bean : datas) {
                bean.setChoosed(false);
            }
        }
        setAllChecked(false);
        mRlFooter.setVisibility(choose ? View.VISIBLE : View.GONE);
        mTvEdit.setText(choose ? R.string.bbg_tlnphone_event_center_cancel : R.string.bbg_tlnphone_event_center_edit);
        setPullEnabled(!choose);
        mAdapter.notifyDataSetChanged();
    }

    private void setPullEnabled(boolean enable) {
        setRefreshAndLoadMore(enable);
        // The under-20 check runs only when enabling; with fewer than 20 rows, load-more stays
        // off.
        if (enable && datas.size() < 20) {
            mAdapter.setEnableLoadMore(false);
        }
    }
}
