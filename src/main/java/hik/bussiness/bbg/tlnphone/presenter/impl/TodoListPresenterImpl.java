/*
 * Loads pages of to-do items and the to-do group list, and deletes a single to-do or a group, all
 * through the shared tlnphone data source. Paged lists go to the presenter's list view, while
 * group lists and deletions report to a listener or callback passed with each call. Each request
 * goes through RxjavaUtils.doSycnLifecyclerRetrofit with the lifecycle binding, and a
 * WarpSubscrible routes success and failure to the right receiver.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.presenter.TodoListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.rxjava.WarpSubscrible;

import java.util.HashMap;
import java.util.Map;

public class TodoListPresenterImpl extends TlnphoneBasePresenterImpl<IGetListView<TodoListResponse>> implements TodoListPresenter {

    @Override
    public void getTodoList(String comId, String pageIndex, String pageSize,
                            String userId, String localeType, String... groupId) {
        // A local map shadows the inherited queryMap, so each page request starts from a fresh map
        // and needs no clear.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("comId", comId);
        queryMap.put("localeType", localeType);
        queryMap.put("pageNo", pageIndex);
        queryMap.put("pageSize", pageSize);
        queryMap.put("userId", userId);
        // Only the first groupId is used: with none given no moduleIds key is sent, and extra
        // values are ignored, so passing "g1" and "g2" sends moduleIds=g1.
        if (groupId.length > 0)
            queryMap.put("moduleIds", groupId[0]);
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.queryTodoList("api/v1/todo/getTodoListPage", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem<TodoListResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<TodoListResponse> system) {
                        mView.getListSuccess(system.getData());
                    }

                    @Override
                    public void onFail(String message) {
                        mView.getListFailed(message);
                    }
                });
    }

    @Override
    public void getTodoGroupList(String userId, final IGetTodoGroupListView getTodoGroupListView) {
        queryMap.clear();
        queryMap.put("userId", userId);
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.queryTodoGroupList("api/v2/todo/getTodoGroupList", queryMap),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<TodoGroupResponse>() {
                    @Override
                    public void onSuccess(TodoGroupResponse response) {
                        getTodoGroupListView.getTodoGroupListSuccess(response);
                    }

                    @Override
                    public void onFail(String message) {
                        getTodoGroupListView.getTodoGroupListFailed(message);
                    }
                });
    }

    @Override
    public void deleteTodo(String id, final TodoListPresenter.DeleteTodoCallBack callBack) {
        // The ids are passed as separate arguments rather than through the query map, so the
        // shared map is left untouched.
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.deleteTodo("api/v2/todo/delete", id, UserInfo.getInstance().getUserIndexCode()),
                rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem system) {
                        // false marks a single to-do deletion, which lets a callback shared with
                        // deleteGroup tell the two apart.
                        callBack.deleteTodoSuccess(false);
                    }

                    @Override
                    public void onFail(String message) {
                        callBack.deleteTodoFailed(message);
                    }
                });
    }

    @Override
    public void deleteGroup(String id, String todoId, final TodoListPresenter.DeleteTodoCallBack callBack) {
        RxjavaUtils.doSycnLifecyclerRetrofit(tlnphoneDataSource.deleteGroup("api/v2/todo/group/deletion",
                id, todoId, UserInfo.getInstance().getUserIndexCode()), rxjavaLifecycle.bindLife(), new WarpSubscrible<HiNewSystem>() {
            @Override
            public void onSuccess(HiNewSystem system) {
                // true marks a group deletion; failures from both delete methods go to the same
                // deleteTodoFailed.
                callBack.deleteTodoSuccess(true);
            }

            @Override
            public void onFail(String message) {
                callBack.deleteTodoFailed(message);
            }
        });
    }
}
