package hik.bussiness.bbg.tlnphone.presenter;

/**
 * Pages of messages, their read state and their deletion.
 */
public interface NormalMessageListPresenter {
    void getMessageList(String pageNo, String pageSize, String userId, String localeType);

    void updateMessageReadFlag(String messageId);

    void deleteMessage(String messageId, DeleteMessageCallBack callBack);

    void clearMessage(DeleteMessageCallBack callBack);

    /** Told whether a deletion went through. */
    interface DeleteMessageCallBack {
        void deleteMessageSuccess();

        void deleteMessageFailed(String error);
    }
}
