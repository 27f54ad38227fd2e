/*
 * Maps numeric error codes to user messages read through AddressUtil.getString. getLoginErrorDesc
 * covers login results: the -1 code, HTTP status codes and the platform's own codes, with the
 * connection-failure text as its fallback. getErrorDescByCode covers a smaller set, and its
 * fallback appends the code to a contact text. Both log unmatched codes through GLog.
 */
package hik.business.bbg.appportal.login.errordesc;

import android.text.TextUtils;

import com.gxlog.GLog;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.AddressUtil;

import java.net.HttpURLConnection;

/**
 * 登录失败错误提示工具类
 *
 */
public class ErrorDescUtils {
    /**
     * Tag passed to GLog for both methods' logging.
     */
    private static final String TAG = "ErrorDescUtils";


    /**
     * 登录失败错误提示
     *
     * @param code 登录错误码
     * @return 提示文案
     */
    public static String getLoginErrorDesc(int code, String message) {
        switch (code) {
            case -1:
                // TextUtils.isEmpty is checked first, so a null message never reaches the contains
                // calls. Every branch of the -1 case returns the same connection-failure text, so
                // the message only picks the branch, not the result.
                if (TextUtils.isEmpty(message)) {
                    return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                } else if (TextUtils.equals("connect timed out", message) || message.contains("time")) {
                    return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                } else if (message.contains("Failed to connect to")) {
                    return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                } else if (message.contains("Unable to resolve host")) {
                    return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                } else {
                    return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                }
            // Shares the ticket-invalid text with 112201760 below.
            case 112197634:
                return AddressUtil.getString(R.string.isms_portal_error_auto_login_ticket_invalid);
            // HTTP 408 maps to the request-timeout text.
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                return AddressUtil.getString(R.string.isms_portal_request_timeout);
            // HTTP 404 and 502 both fall through to the bad-request text.
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                return AddressUtil.getString(R.string.isms_portal_error_bad_request);

            case 112201736://域账户认证失败
                return AddressUtil.getString(R.string.isms_portal_ad_auth_fail);
            case 112197635://未知错误
                return AddressUtil.getString(R.string.isms_portal_unknown_error);
            //以下错误均返回用户名密码错误
            case 112201731:
            case 112201735:
            case 112201749:
            case 112201751:
                return AddressUtil.getString(R.string.isms_portal_error_user_or_pwd_wrong);
            case 112201755://用户禁用
                return AddressUtil.getString(R.string.isms_portal_error_user_blocked);
            case 112201740://用户禁用
                return AddressUtil.getString(R.string.isms_portal_error_user_forbidden);
            case 112201734://用户不存在
                return AddressUtil.getString(R.string.isms_portal_error_user_not_exist);
            case 112201762://在线用户数超过上限
                return AddressUtil.getString(R.string.isms_portal_online_user_exceeded_limit);
            case 112201756://需要输入验证码
            case 112201757://需要输入验证码
                return AddressUtil.getString(R.string.isms_portal_error_need_verifyCode);
            case 112201758://验证码错误
                return AddressUtil.getString(R.string.isms_portal_error_verify_code_error);
            // Maps to the empty-verification-code text.
            case 112201759:
                return AddressUtil.getString(R.string.isms_portal_error_verify_code_empty);
            case 112201760://票据错误
                return AddressUtil.getString(R.string.isms_portal_error_auto_login_ticket_invalid);
            case 112201730://IP/MAC受限
                return AddressUtil.getString(R.string.isms_portal_ip_or_mac_limit);
            case 112201743://密码过期
                return AddressUtil.getString(R.string.isms_portal_error_password_expired_msg);
            case 112201754://首次登录
                return AddressUtil.getString(R.string.isms_portal_error_first_login_tip);
            //密码强度校验错误
            case 112201741:
                return AddressUtil.getString(R.string.isms_portal_error_password_not_strong_msg);
            case 112201761:
                return AddressUtil.getString(R.string.isms_portal_core_service_not_config);

            //以下错误返回连接失败提示，不记录日志
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case 112201729:
            case 112201732:
            case 112201733:
            case 112201737:
            case 112201738:
            case 112201739:
            case 112201744:
            case 112201745:
            case 112201746:
            case 112201747:
            case 112201748:
            case 112201750:
            case 112201752:
            case 112201753:
                return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);

            // Unmatched codes are logged with their message and then get the same
            // connection-failure text; only the log tells them apart from the block above.
            default:
                GLog.e(TAG, "[ " + code + " ]login error : " + message);
                return AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
        }
    }


    /**
     * 根据ErrorCode获取错误信息
     */
    public static String getErrorDescByCode(int errorCode) {
        // Assigned in exactly one branch and returned once at the end.
        String result;
        switch (errorCode) {
            case 112201755:
                result = AddressUtil.getString(R.string.isms_portal_error_user_blocked);
                break;
            case 112201740:
                result = AddressUtil.getString(R.string.isms_portal_error_user_forbidden);
                break;
            // Here 112201751 gives the password-error text, whereas getLoginErrorDesc maps it to
            // the generic user-or-password text.
            case 112201751:
                result = AddressUtil.getString(R.string.isms_portal_error_password_error);
                break;

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                result = AddressUtil.getString(R.string.isms_portal_request_timeout);
                break;
            // Here HTTP 400 is listed on its own; it still maps to the connection-failure text.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                result = AddressUtil.getString(R.string.isms_portal_connect_failed_check_ip);
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                result = AddressUtil.getString(R.string.isms_portal_error_bad_request);
                break;
            //密码强度校验错误
            case 112201741:
                result = AddressUtil.getString(R.string.isms_portal_error_password_not_strong_msg);
                break;
            case 112201743:
                result = AddressUtil.getString(R.string.isms_portal_error_password_expired_msg);
                break;

            // Unlisted codes get the contact text with the code appended in brackets; for example,
            // 500 yields that text followed by "[ 500 ]". The log line carries an empty message.
            default:
                GLog.e(TAG, "[ " + errorCode + " ]login error : ");
                result = AddressUtil.getString(R.string.isms_portal_unknown_error_contact) + "[ " + errorCode + " ]";
                break;
        }
        return result;
    }
}
