/*
 * Base for the paged message lists: it wires pull-to-refresh, load-more, a reload button, a
 * new-message tip bar and push delivery to the abstract initData and dataGetList of each subclass.
 * Every reload runs through refresh, which resets to page 1, and load-more asks for the next page.
 * The presenter answers through getListSuccess or getListFailed, which append or replace rows
 * depending on isLoadMore and then pick the loading, tips or list view. Pushes from the module
 * provider go to onPush. onPush counts the ones that match the subclass's kind and, depending on
 * isShowUser and on which list fragments are registered in fragmentContainer, shows the tip or
 * posts a system notification. initView must run before any of these, because it creates the
 * adapter, the refresh layout and the tip helper they use.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.base.BaseFragment;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.entity.NotificationEntity;
import hik.bussiness.bbg.tlnphone.helper.FragmentIsShowUserHelper;
import hik.bussiness.bbg.tlnphone.helper.IStatusReloadCallBack;
import hik.bussiness.bbg.tlnphone.helper.NewMessageTipsHelper;
import hik.bussiness.bbg.tlnphone.presenter.impl.GetMessageNotReadAndTodoListPresenterImpl;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.bussiness.bbg.tlnphone.utils.NotificationUtils;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.refresh.SwipeRefreshLayout;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 父类，给各消息列表提供基本的上拉、下拉和重新加载，子类可复写todo方法来控制显示或隐藏的时候的处理
 */

public abstract class BaseListFragment<P extends IBasePresenter, K, T> extends BaseFragment<P>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, IStatusReloadCallBack, NewMessageTipsHelper.NewMessageFlushClick, ITlnphoneModuleCallBack<String>, IGetListView<T> {

    private static final String TAG = "BaseListFragment";

    private SwipeRefreshLayout RefreshLayout;
    FragmentIsShowUserHelper fragmentIsShowUserHelper;

    private GetMessageNotReadAndTodoListPresenterImpl getMessageNotReadAndTodoListPresenter;
    private ITlnphoneModuleProvide iTlnphoneModuleProvide;

    /**
     * Rows of the list. The size checks below read this list, so they match what is on screen only
     * when initAdapter hands this same list to the adapter.
     */
    List<K> datas = new ArrayList<>();

    /**
     * True while a page after the first is being requested. getListSuccess and getListFailed
     * branch on it to append or to replace.
     */
    boolean isLoadMore;

    /**
     * Page numbers start at 1, and each page asks for 20 rows.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    BaseQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    RelativeLayout mRlFooter;
    CheckBox mCbAll;
    TextView mTvCbAll;
    TextView mTvDelete;
    private NewMessageTipsHelper mNewMessageTipsHelper;
    /**
     * True only while the fragment is both resumed and not hidden; onPush branches on it.
     */
    boolean isShowUser;

    private String norificationMessage;
    /**
     * Number of pushes of this fragment's own kind since the last successful load. It is shown in
     * the tip text and reset by getListSuccess.
     */
    private int mNewMessageNum;

    @Override
    protected void initView(View view) {
        norificationMessage = getString(R.string.bbg_tlnphone_event_center_total_video_notificationmessage);
        // Registers this class by simple name until it is destroyed; onPush checks these keys to
        // decide whether a list for that message kind exists and a system notification can be skipped.
        NewMessageTipsHelper.fragmentContainer.put(getClass().getSimpleName(), getClass().getName());
        getMessageNotReadAndTodoListPresenter = new GetMessageNotReadAndTodoListPresenterImpl();
        getMessageNotReadAndTodoListPresenter.onStart();

        fragmentIsShowUserHelper = FragmentIsShowUserHelper.getInstance();

        RefreshLayout = view.findViewById(R.id.bbg_tlnphone_event_center_messagelist_swiperefresh);
        // A pull always reloads from page 1 through refresh.
        RefreshLayout.setRefreshListener(new SwipeRefreshLayout.IRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout view) {
                refresh();
            }
        });

        mRecyclerView = view.findViewById(R.id.bbg_tlnphone_event_center_messagelist_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, and row taps
        // go to the subclass's onItemClick.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // The tip bar sits over the content layout; tapping it calls onFlush, which reloads page
        // 1.
        mNewMessageTipsHelper = new NewMessageTipsHelper(mStatusViewHelper.getContentLayout(), getActivity());
        mNewMessageTipsHelper.setOnNewMessageFlushClick(this);
        mStatusViewHelper.reLoad(this);
        mPresenter.setView(this);

        initPush();

        mRlFooter = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_footer);

        mCbAll = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_check);
        mTvCbAll = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_checktxt);
        mTvDelete = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_delete);

        mCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllCheckedClick(mCbAll.isChecked());
                // The label and the delete text colour follow the checkbox state once the subclass
                // hook has handled the change.
                mTvCbAll.setText(getResources().getString(mCbAll.isChecked() ? R.string.bbg_tlnphone_event_center_cancelchooseall : R.string.bbg_tlnphone_event_center_chooseall));
                mTvDelete.setTextColor(getResources().getColor(mCbAll.isChecked() ? R.color.hui_neutral_70 : R.color.hui_neutral_20));
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChoosedItem();
            }
        });
    }

    private void initPush() {
        // When no provider is returned, no pushes reach this fragment.
        iTlnphoneModuleProvide =  HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        if (iTlnphoneModuleProvide != null) {
            iTlnphoneModuleProvide.registerModule("tlnphone",this);
        }
    }

    @Override
    public boolean receive(String type, String msg) {
        onPush(type, msg);
        return false;
    }

    private void onPush(String type, String message) {
        Logger.d(TAG,type+"   "+message);
        if ("tlnphone".equals(type)){//校验类型
            NotificationEntity entity = new GsonBuilder().disableHtmlEscaping().create().fromJson(message,NotificationEntity.class);
            if ((this instanceof AlarmMessageListFragment) && entity.getClients().contains("elsphone")) {
                mNewMessageNum++;
            } else if (this instanceof TodoFragment && "todo".equals(entity.getValues("type"))) {
                mNewMessageNum++;
            } else if (this instanceof NormalMessageListFragment && "message".equals(entity.getValues("type"))) {
                mNewMessageNum++;
            }

            if(isShowUser){//可见时
                if (entity.getClients().contains("elsphone")){//告警消息的通知

                    // A key stays in fragmentContainer from initView until onDestroy. A
                    // notification is therefore posted only when no alarm list exists to show the
                    // tip. For example, with the to-do list visible and no alarm list created, an
                    // alarm push posts a notification and leaves the to-do count unchanged.
                    if (!NewMessageTipsHelper.fragmentContainer.containsKey("AlarmMessageListFragment")) { //没有在告警消息列表界面，发通知
                        NotificationUtils.sendAlarmNotification(norificationMessage,message);
                        Logger.d(TAG,"可见-通知-告警消息");
                    }

                    if ((this instanceof AlarmMessageListFragment)) { //在告警消息列表界面
                        //显示新消息
                        mNewMessageTipsHelper.show(getString(R.string.bbg_tlnphone_event_center_total_video_new_alarmmessage, mNewMessageNum));

                    }
                } else {
                    if ("todo".equals(entity.getValues("type"))) { //待办通知
                        if (!NewMessageTipsHelper.fragmentContainer.containsKey("TodoFragment")) { //没有在待办列表界面
                            NotificationUtils.sendNotification(norificationMessage,entity);
                            Logger.d(TAG,"可见-通知-待办消息");
                        }
                    }
                    if ("message".equals(entity.getValues("type"))) { //普通消息通知
                        if (!NewMessageTipsHelper.fragmentContainer.containsKey("NormalMessageListFragment")) { //没有在普通消息列表界面
                            NotificationUtils.sendNotification(norificationMessage,entity);
                            Logger.d(TAG,"可见-通知-普通消息");
                        }
                    }

                    if ((this instanceof TodoFragment) && "todo".equals(entity.getValues("type"))) { //在待办列表界面
                        //显示新消息
                        Logger.d(TAG,getClass().getSimpleName() + "您有" + mNewMessageNum+"条新待办，点击查看↑" + "   " + message);
                        mNewMessageTipsHelper.show(getString(R.string.bbg_tlnphone_event_center_total_video_new_todo, mNewMessageNum));
                    }
                    if ((this instanceof NormalMessageListFragment) && "message".equals(entity.getValues("type"))) { //在普通消息列表界面
                        //显示新消息
                        mNewMessageTipsHelper.show(getString(R.string.bbg_tlnphone_event_center_total_video_new_message, mNewMessageNum));
                    }
                }
            } else {//不可见时
                // When this fragment is hidden or paused, it posts a notification only for its own
                // kind and shows no tip.
                if ((this instanceof TodoFragment) && "todo".equals(entity.getValues("type"))) {//待办消息
                    NotificationUtils.sendNotification(norificationMessage,entity);
                    Logger.d(TAG,"不可见-通知-待办消息");
                } else if ((this instanceof NormalMessageListFragment) && "message".equals(entity.getValues("type"))) {//通知消息
                    NotificationUtils.sendNotification(norificationMessage,entity);
                    Logger.d(TAG,"不可见-通知-普通消息");
                } else if ((this instanceof AlarmMessageListFragment) && entity.getClients().contains("elsphone")) {//告警消息
                    NotificationUtils.sendAlarmNotification(norificationMessage,message);
                    Logger.d(TAG,"不可见-通知-告警消息");
                }
            }
        } else {
            // Any push of another type only makes the to-do list reload; the other lists ignore
            // it.
            if ((this instanceof TodoFragment)) {
                refresh();
            }
        }
    }




    public void clearNewMessageNum(){
        mNewMessageNum = 0;
    }

    @Override
    public void todo() {
        refresh();
    }

    @Override
    public int initLayout() {
        return R.layout.bbg_tlnphone_event_center_messagelist_fragment;
    }

    @Override
    public void onLoadMoreRequested() {
        isLoadMore = true;
            // The page number goes up before the request. getListSuccess steps it back when the
            // page comes back empty and getListFailed steps it back on failure, so the next
            // attempt asks for the same page again.
            mPageNo++;
        initData(mPageSize, mPageNo);
    }


    void refresh() {
        // The loading view replaces the list only when the list is empty, so existing rows stay on
        // screen while page 1 reloads. Load-more is switched off until getListSuccess or
        // getListFailed turns it back on.
        if (datas.size() == 0) mStatusViewHelper.showLoadingView();
        isLoadMore = false;
        mAdapter.setEnableLoadMore(false);
        mPageNo = 1;
        initData(mPageSize, mPageNo);
    }

    /**
     * Turns both the pull and the load-more gestures on or off together.
     */
    void setRefreshAndLoadMore(boolean isEnable) {
        RefreshLayout.setRefreshEnable(isEnable);
        mAdapter.setEnableLoadMore(isEnable);
    }


    @Override
    public void onFlush() {
        refresh();
    }

    @Override
    public void reloadClick() {
        refresh();
    }

    protected abstract BaseQuickAdapter initAdapter();

    protected abstract void initData(int mPageSize, int mPageNo);

    /**
     * Hook for subclasses that have a select-all footer; it does nothing here.
     */
    void onAllCheckedClick(boolean isChecked) {
    }

    void setAllChecked(boolean isChecked) {
        mCbAll.setChecked(isChecked);
        mTvCbAll.setText(getResources().getString(isChecked ? R.string.bbg_tlnphone_event_center_cancelchooseall : R.string.bbg_tlnphone_event_center_chooseall));
    }

    void deleteChoosedItem() {

    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    @Override
    public void getListSuccess(T result) {
        // A load-more page is appended. An empty page ends load-more and returns mPageNo to the
        // last page that had rows, for example from 3 back to 2.
        if (isLoadMore) {
            mAdapter.addData(dataGetList(result));
            mAdapter.loadMoreComplete();
            if (dataGetList(result).size() == 0) {
                mAdapter.loadMoreEnd();
                mPageNo--;
            }
        } else {
            RefreshLayout.refreshComplete(true);
            // A refresh replaces all rows, and the view jumps to the top so the first page is what
            // is seen.
            mAdapter.replaceData(dataGetList(result));
            if (datas.size() > 0) {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // The list shows when it has rows. Otherwise the to-do list shows its own no-task tip, and
        // every other list shows a generic no-data tip.
        if (datas.size() > 0) {
            mStatusViewHelper.showTargetView();
        } else if (this instanceof TodoFragment) {
            mStatusViewHelper.showTipsView(getActivity().getString(R.string.bbg_tlnphone_event_center_notodolist),0, R.mipmap.bbg_tlnphone_event_center_notask);
        } else {
            mStatusViewHelper.showTipsView(getActivity().getString(R.string.bbg_tlnphone_event_center_nodata),0);
        }
        //列表个数不少于每页个数时才允许上拉加载
        if (datas.size() >= mPageSize) mAdapter.setEnableLoadMore(true);

        // After any successful load, whether an append or a refresh, the tip is hidden and the
        // push counter starts again from zero.
        if (mNewMessageTipsHelper.mIsShow) mNewMessageTipsHelper.dismiss();
        clearNewMessageNum();

    }

    @Override
    public void getListFailed(String error) {
        if (isLoadMore) {
            // A failed page returns mPageNo to its previous value and lets the adapter offer a
            // retry.
            mPageNo--;
            mAdapter.loadMoreFail();
        } else {
            RefreshLayout.refreshComplete(true);
        }
        // The network-error view shows only when no rows exist, so rows that are already loaded
        // stay visible after a failed reload.
        if (datas.size() == 0) {
            mStatusViewHelper.showTipsView(getString(R.string.bbg_tlnphone_event_center_neterror),1, R.mipmap.bbg_tlnphone_event_center_error);
        }
        //列表个数不少于每页个数时才允许上拉加载
        if (datas.size() >= mPageSize) mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being resumed is not enough: a fragment hidden by a transaction still counts as not
        // shown to the user.
        isShowUser = !isHidden();
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowUser = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming unhidden makes the fragment count as shown only if it is also resumed.
        isShowUser = !hidden && isResumed();
    }

    @Override
    public void onDestroy() {
        // Removing the key lets onPush in the other lists post notifications for this kind again,
        // and unregistering stops pushes to this instance.
        NewMessageTipsHelper.fragmentContainer.remove(getClass().getSimpleName());
        if (iTlnphoneModuleProvide != null) {
            iTlnphoneModuleProvide.unRegisterModule("tlnphone");
        }
        super.onDestroy();
    }

    public abstract List<K> dataGetList(T result);
}
