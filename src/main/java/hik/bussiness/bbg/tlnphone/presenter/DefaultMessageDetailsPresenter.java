/*
 * Asks for a message's or a to-do's details. Message details have no callback parameter, while
 * to-do details go to the callback passed with each call.
 */
package hik.bussiness.bbg.tlnphone.presenter;

import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;

/**
 * A message's or a to-do's details.
 */
public interface DefaultMessageDetailsPresenter {
    void getDefaultMessageDetails(String messageId);

    /**
     * The result or error of this call goes only to the callback given here.
     */
    void getDefaultTodoDetails(String messageId, String localeType, IGetDefaultTodoDetailsCallBack callBack);

    /** Told a message's details. */
    interface IDefaultMessageDetailsView {
        /**
         * Gets the whole response object as the server's data.
         */
        void getDefaultMessageDetailsSuccess(DefaultMessageDetailsResponse result);

        void getDefaultMessageDetailsFailed(String error);
    }

    /** Told a to-do's details. */
    interface IGetDefaultTodoDetailsCallBack {
        void getDefaultTodoDetailsSuccess(DefaultTodoDetailsResponse result);

        void getDefaultTodoDetailsFailed(String error);
    }
}
