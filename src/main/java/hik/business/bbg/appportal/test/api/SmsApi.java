/*
 * Retrofit service definition for SMS login: one call requests a verification code for a phone
 * number, the other posts the code to log in. Both return RxJava Observables, so no request goes
 * out until a caller subscribes.
 */
package hik.business.bbg.appportal.test.api;

import hik.business.bbg.appportal.login.sms.ResponseLogin;
import hik.business.bbg.appportal.test.bean.ResponseSMSCode;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The paths are relative, so they resolve against the base URL of whichever Retrofit instance
 * creates this interface; the login body must be built by the caller as a RequestBody carrying
 * phoneNo and smsCode.
 */
public interface SmsApi {
    /**
     * 获取验证码
     *
     * @param phoneNumber 手机号
     */
    @GET("api/userService/v1/smsVerifyCode")
    Observable<ResponseSMSCode> sendSmsCode(@Query("phoneNo") String phoneNumber);

    /**
     * 验证码登录
     *
     * @param body phoneNo, 手机号；smsCode, 验证码；
     */
    @POST("api/authService/v1/smsVerifyCodeLogin")
    Observable<ResponseLogin> loginBySmsCode(@Body RequestBody body);
}
