package hik.bussiness.bbg.tlnphone.presenter;

import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;

/**
 * Pages and groups of to-dos, and their deletion.
 */
public interface TodoListPresenter {
    void getTodoList(String comId, String pageNo, String pageSize, String userId, String localeType, String... groupId);

    void getTodoGroupList(String userId, IGetTodoGroupListView getTodoGroupListView);

    void deleteTodo(String id, DeleteTodoCallBack callBack);

    void deleteGroup(String id, String todoId, DeleteTodoCallBack callBack);

    /** Told whether a deletion (of one to-do or of a group) went through. */
    interface DeleteTodoCallBack {
        void deleteTodoSuccess(boolean isGroup);

        void deleteTodoFailed(String error);
    }
}
