package hik.common.isms.upmservice;

import android.graphics.Bitmap;

/**
 * Stand-in for the vendor user-management client: sign-in to the platform and password change.
 */
public interface UPMDataSource {

    void login(String userName, String password, String verifyCode, boolean saveTicket,
               String address, String port, LoginCallback callback);

    void autoLogin(String userName, String ticket, String address, String port, LoginCallback callback);

    void autoLoginByPhone(String phone, int type, String ticket, String address, String port,
                          LoginCallback callback);

    void getVerifyCode(String userName, int width, int height, String address, String port,
                       ResultCallback<Bitmap> callback);

    void modifyPassword(String oldPassword, String newPassword, String modifyId, String address,
                        String port, RequestCallback<Boolean> callback);

    interface Callback {
        void onSuccess(String ticket, int userType);

        void onFailure(int errorCode, String message, boolean needVerifyCode, int failNum, long lockTime);
    }

    interface LoginCallback extends Callback {
        void onNeedModifyPassword(int errorCode, String message, String modifyId);
    }

    interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(int errorCode, String message);
    }

    interface RequestCallback<T> {
        void onSuccess(T result);

        void onError(int errorCode, String message);
    }
}
