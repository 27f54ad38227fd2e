/*
 * Runs the message list on top of BaseListFragment, which pages through initData and dataGetList.
 * A tap either toggles a row's selection in edit mode or marks the message read and opens its
 * details; a long press enters edit mode. Deletes go out as one request per chosen row, or as one
 * clear request when select-all is on. mPendingDeletes counts the answers so that edit mode ends
 * and the list refreshes only once.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.IItemChoosedCallBack;
import hik.bussiness.bbg.tlnphone.adapter.NormalMessageListAdapter;
import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.bussiness.bbg.tlnphone.presenter.NormalMessageListPresenter;
import hik.bussiness.bbg.tlnphone.presenter.impl.NormalMessageListPresenterImpl;
import hik.bussiness.bbg.tlnphone.utils.DataUtils;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list: pages of messages; opening one marks it read; an edit mode selects rows (or
 * all) and deletes them, all at once by clearing the user's messages.
 */
public class NormalMessageListFragment extends BaseListFragment<NormalMessageListPresenterImpl, NormalMsgListResponse.ListBean, NormalMsgListResponse>
        implements IItemChoosedCallBack, NormalMessageListPresenter.DeleteMessageCallBack {

    private TextView mTvEdit;
    /**
     * Number of delete answers still awaited.
     */
    private int mPendingDeletes;

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new NormalMessageListAdapter(R.layout.bbg_tlnphone_event_center_item_normalmessage, datas, getActivity(), this);
    }

    @Override
    protected NormalMessageListPresenterImpl initPresenter() {
        return new NormalMessageListPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // the row's details button opens the details as a tap on the row does
        mAdapter.setOnItemChildClickListener(this::onItemClick);
        setTitle(getString(R.string.bbg_tlnphone_event_center_message_list));
        mTvEdit = new TextView(getActivity());
        mTvEdit.setText(R.string.bbg_tlnphone_event_center_edit);
        // The same text view enters and leaves edit mode, and its label switches between edit and
        // cancel.
        mTvEdit.setOnClickListener(v -> setChooseMode(!adapter().isChoose()));
        setMenuView(mTvEdit);
    }

    @Override
    protected void initData(int pageSize, int pageNo) {
        String userId = UserInfo.getInstance().getUserIndexCode();
        // Without a signed-in user no request is made; load-more is marked off and the failure
        // path runs instead.
        if (userId == null) {
            isLoadMore = false;
            getListFailed("no user");
            return;
        }
        // Page number and size travel as strings, together with the locale string from DataUtils.
        mPresenter.getMessageList(String.valueOf(pageNo), String.valueOf(pageSize), userId, DataUtils.getLocaleStr(getActivity()));
    }

    @Override
    public List<NormalMsgListResponse.ListBean> dataGetList(NormalMsgListResponse result) {
        // A missing body or list becomes an empty list rather than null.
        if (result == null || result.getList() == null) {
            return new ArrayList<>();
        }
        return result.getList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NormalMsgListResponse.ListBean item = datas.get(position);
        // In edit mode a tap flips the row's selection and updates the select-all box instead of
        // opening the message.
        if (adapter().isChoose()) {
            item.setChoosed(!item.isChoosed());
            mAdapter.notifyItemChanged(position);
            onItemChecked(item, item.isChoosed());
            return;
        }
        // An unread message is marked read on the server and in the row at once, without waiting
        // for the answer.
        if (item.getReadFlag() == Constants.MESSAGE_STATUS_NOTREAD) {
            mPresenter.updateMessageReadFlag(item.getMsgId());
            item.setReadFlag(Constants.MESSAGE_STATUS_ISREAD);
            mAdapter.notifyItemChanged(position);
        }
        Intent intent = new Intent(getActivity(), DefaultMessageDetailsActivity.class);
        // The whole row goes to the details screen as JSON.
        intent.putExtra(Constants.NORMAL_MESSAGE_ITEM, new Gson().toJson(item));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        setChooseMode(true);
        return true;
    }

    @Override
    public void onItemChecked(Object item, boolean checked) {
        boolean all = !datas.isEmpty();
        for (NormalMsgListResponse.ListBean bean : datas) {
            all &= bean.isChoosed();
        }
        setAllChecked(all);
    }

    @Override
    void onAllCheckedClick(boolean isChecked) {
        for (NormalMsgListResponse.ListBean bean : datas) {
            bean.setChoosed(isChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void deleteChoosedItem() {
        // With select-all on, one clear request replaces the per-row deletes, so one answer is
        // awaited.
        if (mCbAll.isChecked()) {
            mPendingDeletes = 1;
            mPresenter.clearMessage(this);
            return;
        }
        List<String> ids = new ArrayList<>();
        for (NormalMsgListResponse.ListBean bean : datas) {
            if (bean.isChoosed()) {
                ids.add(bean.getMsgId());
            }
        }
        // One answer is awaited per chosen row. For example, 3 chosen rows set the count to 3, and
        // only the third success ends edit mode.
        mPendingDeletes = ids.size();
        for (String id : ids) {
            mPresenter.deleteMessage(id, this);
        }
    }

    @Override
    public void deleteMessageSuccess() {
        // Pre-decrement: edit mode ends and the list refreshes only once the count drops to zero
        // or below.
        if (--mPendingDeletes > 0) {
            return;
        }
        setChooseMode(false);
        refresh();
    }

    @Override
    public void deleteMessageFailed(String error) {
        // The first failure ends the wait at once, leaves edit mode and reloads the list.
        mPendingDeletes = 0;
        setChooseMode(false);
        refresh();
    }

    private NormalMessageListAdapter adapter() {
        return (NormalMessageListAdapter) mAdapter;
    }

    private void setChooseMode(boolean choose) {
        adapter().setIsChoose(choose);
        // Leaving edit mode clears every row's choice, so the next edit starts empty; select-all
        // is reset either way.
        if (!choose) {
            for (NormalMsgListResponse.ListBean bean : datas) {
                bean.setChoosed(false);
            }
        }
        setAllChecked(false);
        mRlFooter.setVisibility(choose ? View.VISIBLE : View.GONE);
        mTvEdit.setText(choose ? R.string.bbg_tlnphone_event_center_cancel : R.string.bbg_tlnphone_event_center_edit);
        // Pull-to-refresh and load-more are off while editing and back on afterwards.
        setRefreshAndLoadMore(!choose);
        // With fewer than 20 rows loaded, load-more stays off even after editing ends.
        if (datas.size() < 20) {
            mAdapter.setEnableLoadMore(false);
        }
        mAdapter.notifyDataSetChanged();
    }
}
