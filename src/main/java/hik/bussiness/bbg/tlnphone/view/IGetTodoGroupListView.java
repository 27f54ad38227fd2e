/*
 * Receives either the to-do groups or an error message.
 */
package hik.bussiness.bbg.tlnphone.view;

import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;

/**
 * Told the to-do groups.
 */
public interface IGetTodoGroupListView {
    void getTodoGroupListSuccess(TodoGroupResponse response);

    void getTodoGroupListFailed(String error);
}
