package hik.common.bbg.tlnphone_net.domain;

/**
 * How many messages are unread and how many to-dos are open.
 */
public class NotReadAndTodoListCountResponse {
    private int notReadCount;
    private int todoCount;

    public int getNotReadCount() {
        return notReadCount;
    }

    public int getTodoCount() {
        return todoCount;
    }
}
