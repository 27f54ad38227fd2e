/*
 * Sends SMS verification codes and logs in by SMS code against the isupm service, remembering
 * whether that service answers over https or http. getSmsCode and loginBySMS each run a Maybe on
 * the RxJava io scheduler. Inside it, a blocking queryPhone probe decides which protocol to use,
 * and any switch is persisted in SharedPreferences through getProtocol and saveProtocol. A second
 * service call then sends the code or logs in. Outcomes reach the caller only through the
 * UPMDataSource.Callback: server codes are turned into ints by errorCode and matched against
 * ErrorCode, and a successful login first stores account details through setHiAccount.
 */
package hik.business.bbg.appportal.login.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.gxlog.GLog;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.test.api.SmsApi;
import hik.business.bbg.appportal.test.DebugTransformers;
import hik.business.bbg.appportal.test.bean.ResponseSMSCode;
import hik.business.bbg.appportal.util.AddressUtil;
import hik.business.bbg.appportal.util.LogUtils;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.model.ApiResponse;
import hik.common.isms.corewrapper.network.ServiceClientFactory;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.UPMApiService;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.RequestBody;

/**
 * 短信控制类
 */
public class SendSMSControl {

    /**
     * Result codes compared with the int that errorCode parses from a server response. SUCCESS and
     * UN_KNOW_ERROR are also handed to the callback as local outcomes; the other constants are
     * matched against codes returned by the server.
     */
    public static final class ErrorCode {
        /**
         * 操作成功
         */
        public static final int SUCCESS = 0;

        /**
         * 操作异常
         */
        public static final int UN_KNOW_ERROR = -1;


        /**
         * 手机号不存在
         **/
        public static final int PHONE_NO_ERROR = 112201763;
        /**
         * 验证码错误
         **/
        public static final int VERIFY_ERROR = 112201764;
        /**
         * 一个手机号只能绑定一个帐号
         **/
        public static final int PHONE_NUM_REPEAT = 112201765;


        /**
         * 手机号格式错误
         **/
        public static final int PHONE_FORMAT_ERROR = 112197633;

    }


    /**
     * Log tag used when GLog records a failed protocol probe.
     */
    private static final String TAG = "RemoteUPMDataSource";


    /**
     * The only two protocol values; the probe toggles between them, and getFullAddress puts the
     * chosen one in front of "://".
     */
    private static final String NET_PROTOCOL_HTTP = "http";
    private static final String NET_PROTOCOL_HTTPS = "https";

    /**
     * Builds a UPMApiService client bound to a base address from getFullAddress; here it serves
     * only the queryPhone protocol probe.
     */
    private UPMApiService getApiService(String serviceAddress) {
        return ServiceClientFactory.getInstance().create(UPMApiService.class, serviceAddress);
    }

    private String getFullAddress(String protocol, String interIP, String interPort) {
        return MessageFormat.format("{0}://{1}:{2}/isupm/", protocol, interIP, interPort);
    }

    /**
     * The preference file and key hold the protocol the last probe settled on, so later calls
     * start from it.
     */
    private final static String PREFERENCE_FILE_NAME = "ISUPM_SERVICE_SP_DATA";
    private final static String PREFERENCE_PROTOCOL_KEY = "UPM_NET_PROTOCOL";

    /**
     * Returns the remembered protocol, or https when nothing has been saved yet, so the first
     * probe on a fresh install tries https.
     */
    private String getProtocol() {
        SharedPreferences protocolSP = HiModuleManager.getInstance()
                .getApplicationContext()
                .getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return protocolSP.getString(PREFERENCE_PROTOCOL_KEY, NET_PROTOCOL_HTTPS);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getProtocol call made right afterwards, as in loginBySMS, already sees the new value.
     */
    private void saveProtocol(String protocol) {
        SharedPreferences protocolSP = HiModuleManager.getInstance()
                .getApplicationContext()
                .getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        protocolSP.edit()
                .putString(PREFERENCE_PROTOCOL_KEY, protocol)
                .apply();
    }


    /**
     * 探测可用协议（https 无应答且证书未被拒时切换 http，http 失败时切换 https），再发送短信验证码
     */
    private Maybe<String> checkProtocol(final String serviceAddress, final String servicePort,
                                        final String phoneNo, final UPMDataSource.Callback callback) {
        // The body runs when the Maybe is subscribed, on an io thread because of subscribeOn
        // below, which is why the blocking execute() call is made here.
        return Maybe.create(new MaybeOnSubscribe<String>() {

            @Override
            public void subscribe(final MaybeEmitter<String> emitter) throws Exception {

                // Probe step: a queryPhone call over the remembered protocol shows whether the
                // server answers on it.
                String protocol = getProtocol();
                String fullAddress = getFullAddress(protocol, serviceAddress, servicePort);
                ApiResponse apiResponse = null;
                boolean rejected = false;
                try {
                    apiResponse = ApiResponse.from(getApiService(fullAddress).queryPhone(phoneNo).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                    // A peer that failed verification, or a certificate error as cause, means
                    // https reached a server whose certificate was refused; flagging it keeps the
                    // code from falling back to plain http. Any other IOException leaves
                    // apiResponse null.
                    rejected = e instanceof SSLPeerUnverifiedException || e.getCause() instanceof CertificateException;
                }
                // && binds tighter than ||, so the protocol flips only when nothing was rejected
                // and either no response came back or an http call returned an error. Examples: an
                // https timeout switches to http; a refused https certificate stays on https; an
                // http error response switches to https; an https error response stays on https.
                if (!rejected && (null == apiResponse || apiResponse.isError() && TextUtils.equals(protocol, NET_PROTOCOL_HTTP))) {
                    protocol = TextUtils.equals(protocol, NET_PROTOCOL_HTTPS) ? NET_PROTOCOL_HTTP : NET_PROTOCOL_HTTPS;
                    // The new protocol is saved before use, so the next probe starts from it even
                    // if the SMS request below fails.
                    saveProtocol(protocol);
                    fullAddress = getFullAddress(protocol, serviceAddress, servicePort);
                }


                // The SMS request goes to whichever address came out of the probe, switched or
                // not.
                SmsApi smsService = ServiceClientFactory.getInstance().create(SmsApi.class, fullAddress);
                smsService.sendSmsCode(phoneNo)
                        .compose(DebugTransformers.<ResponseSMSCode>debugTransformer())
                        .subscribe(new Observer<ResponseSMSCode>() {
                            /* Called once the observable is subscribed to. `d` can be used to
                             * <p>
                             * cancel the subscription at any time. */
                            @Override
                            public void onSubscribe(Disposable d) {
                                LogUtils.debug(" checkProtocol onSubscribe..." + Thread.currentThread());

                            }

                            /**
                             *  Provides the Observer with a new item to observe. The {@link Observable} may call this method 0 or more times. The {@code Observable} will
                             *  not call this method again after it calls either {@link #onComplete} or {@link #onError}.
                             */
                            @Override
                            public void onNext(ResponseSMSCode responseSMSCode) {
                                // Turns the server's code string into an int; both a hex form such
                                // as "0x10" and a decimal form are accepted.
                                int errorCode = errorCode(responseSMSCode.getCode());
                                LogUtils.debug("responseSMSCode " + errorCode);
                                switch (errorCode) {
                                    case ErrorCode.SUCCESS:
                                        // An empty ticket is passed on success because sending a
                                        // code yields no login data.
                                        callback.onSuccess("", ErrorCode.SUCCESS);
                                        break;
                                    case ErrorCode.PHONE_NO_ERROR:
                                        callback.onFailure(ErrorCode.PHONE_NO_ERROR, AddressUtil.getString(R.string.isms_portal_phone_not_login), false, 0, 0);
                                        break;
                                    case ErrorCode.PHONE_NUM_REPEAT:
                                        callback.onFailure(ErrorCode.PHONE_NUM_REPEAT, AddressUtil.getString(R.string.isms_portal_phone_repeat_login), false, 0, 0);
                                        break;

                                    // A bad phone format is not reported separately here: it falls
                                    // through to default and reaches the callback as UN_KNOW_ERROR
                                    // with the service-abnormal message.
                                    case ErrorCode.PHONE_FORMAT_ERROR:
                                    default:
                                        callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_phone_serve_abnormal), false, 0, 0);
                                }

                            }


                            /**
                             *  Notifies the Observer that the {@link Observable} has experienced an error condition. If the {@link Observable} calls this method, it will not thereafter call {@link #onNext} or {@link #onComplete}.
                             */
                            @Override
                            public void onError(final Throwable e) {
                                LogUtils.debug("checkProtocol onError..." + e.getMessage());
                                // A transport or parse failure of the SMS call is reported as a
                                // connection error with UN_KNOW_ERROR.
                                callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_connect_error), false, 0, 0);


                            }

                            /**
                             *  Notifies the Observer that the {@link Observable} has finished sending push-based notifications. The {@link Observable} will not call this method if it calls {@link #onError}.
                             */
                            @Override
                            public void onComplete() {
                                LogUtils.debug("checkProtocol onComplete...");

                            }
                        });

            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * 获取短信接口
     */
    public void getSmsCode(String serviceAddress, String servicePort, String phoneNo, UPMDataSource.Callback callback) {

        // Subscribing starts the probe and the SMS request. Results are delivered by the callback
        // inside checkProtocol, so the success consumer below does nothing.
        checkProtocol(serviceAddress, servicePort, phoneNo, callback).
                flatMap(new Function<String, MaybeSource<String>>() {
                    @Override
                    public MaybeSource<String> apply(String s) throws Exception {
                        return null;
                    }
                }).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached when the Maybe itself fails, for example through an exception
                        // thrown in the subscribe body outside the try block. The caller then sees
                        // the same connection error as for a failed SMS call.
                        LogUtils.debug("getSmsCode onError..." + throwable.getMessage());
                        callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_connect_error), false, 0, 0);
                    }
                }).isDisposed();


    }


    /**
     * 使用短信登录
     */
    public void loginBySMS(final String serviceAddress, final String servicePort,
                             final String phoneNo, final String smsVerifyCode,
                             final UPMDataSource.Callback callback) {
        Maybe.create(new MaybeOnSubscribe<String>() {

            @Override
            public void subscribe(final MaybeEmitter<String> emitter) throws Exception {
                // Same probe and protocol switch as in checkProtocol; see there for which outcomes
                // flip the protocol.
                String protocol = getProtocol();
                String fullAddress = getFullAddress(protocol, serviceAddress, servicePort);
                ApiResponse apiResponse = null;
                boolean rejected = false;
                try {
                    apiResponse = ApiResponse.from(getApiService(fullAddress).queryPhone(phoneNo).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                    rejected = e instanceof SSLPeerUnverifiedException || e.getCause() instanceof CertificateException;
                }
                if (!rejected && (null == apiResponse || apiResponse.isError() && TextUtils.equals(protocol, NET_PROTOCOL_HTTP))) {
                    protocol = TextUtils.equals(protocol, NET_PROTOCOL_HTTPS) ? NET_PROTOCOL_HTTP : NET_PROTOCOL_HTTPS;
                    saveProtocol(protocol);
                    fullAddress = getFullAddress(protocol, serviceAddress, serviceAddress);
                }

                // Login request body. multiLanguage is fixed to zh_CN; the service address, port,
                // phone number and code are forwarded as given.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("multiLanguage", "zh_CN");
                dataMap.put("serviceAddress", serviceAddress);
                dataMap.put("servicePort", servicePort);
                // The client's IPv4 address (the true argument) and the device MAC address from
                // the utility library are sent with the login.
                dataMap.put("clientIP", NetworkUtils.getIPAddress(true));
                dataMap.put("clientMAC", DeviceUtils.getMacAddress());
                dataMap.put("phoneNo", phoneNo);
                dataMap.put("smsVerifyCode", smsVerifyCode);

                // The base URL is rebuilt from the stored protocol, which already reflects any
                // switch saved above. The same URL is later stored as the account's platform
                // address.
                String baseUrl = getFullAddress(getProtocol(), serviceAddress, servicePort);

                // ServiceClientFactory converts the map into the request body.
                RequestBody params = ServiceClientFactory.toRequestBody(dataMap);

                ServiceClientFactory.getInstance().create(SmsApi.class, baseUrl)
                        .loginBySmsCode(params)
                        .compose(DebugTransformers.<ResponseLogin>debugTransformer())
                        .subscribe(new Observer<ResponseLogin>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                LogUtils.debug("onSubscribe...");

                            }

                            /**
                             *  Provides the Observer with a new item to observe. The {@link Observable} may call this method 0 or more times. The {@code Observable} will
                             *  not call this method again after it calls either {@link #onComplete} or {@link #onError}.
                             */
                            @Override
                            public void onNext(ResponseLogin responseLogin) {
                                int errorCode = errorCode(responseLogin.getCode());
                                switch (errorCode) {
                                    case ErrorCode.SUCCESS:
                                        // Account info is set before onSuccess, so code run from
                                        // the callback can rely on HiCoreServerClient already
                                        // holding the logged-in account.
                                        setHiAccount(baseUrl, responseLogin.getData());
                                        callback.onSuccess(responseLogin.getData().getAutoLoginTicket(), ErrorCode.SUCCESS);
                                        break;
                                    case ErrorCode.VERIFY_ERROR: //手机验证码错误
                                        callback.onFailure(ErrorCode.VERIFY_ERROR, AddressUtil.getString(R.string.isms_portal_phone_verify_code_error), false, 0, 0);
                                        break;

                                    case ErrorCode.PHONE_NO_ERROR: //手机号不存在
                                        callback.onFailure(ErrorCode.PHONE_NO_ERROR, AddressUtil.getString(R.string.isms_portal_phone_not_login), false, 0, 0);
                                        break;
                                    case ErrorCode.PHONE_FORMAT_ERROR: //手机号格式错误
                                        callback.onFailure(ErrorCode.PHONE_FORMAT_ERROR, AddressUtil.getString(R.string.isms_portal_phone_format_error), false, 0, 0);
                                        break;
                                    case ErrorCode.PHONE_NUM_REPEAT: //一个手机号只能绑定一个帐号
                                        callback.onFailure(ErrorCode.PHONE_NUM_REPEAT, AddressUtil.getString(R.string.isms_portal_phone_repeat_login), false, 0, 0);
                                        break;

                                    // Any code not listed, including parsable ones that ErrorCode
                                    // does not name, ends as UN_KNOW_ERROR with the generic
                                    // login-error message.
                                    default:
                                        callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_phone_login_error), false, 0, 0);
                                        break;

                                }
                            }



                            /**
                             *  Notifies the Observer that the {@link Observable} has experienced an error condition. If the {@link Observable} calls this method, it will not thereafter call {@link #onNext} or {@link #onComplete}.
                             */
                            @Override
                            public void onError(Throwable e) {
                                LogUtils.debug("onError..." + e.getMessage());
                                // Network or parsing failures of the login call surface as a
                                // connection error.
                                callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_connect_error), false, 0, 0);

                            }

                            /**
                             *  Notifies the Observer that the {@link Observable} has finished sending push-based notifications. The {@link Observable} will not call this method if it calls {@link #onError}.
                             */
                            @Override
                            public void onComplete() {
                                LogUtils.debug("onComplete...");

                            }
                        });

            }


        }).subscribeOn(Schedulers.io()).
                map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
            return null;
             }
                }).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Handles failures of the outer Maybe, such as an exception while building
                        // the request body or the client, with the same connection-error message.
                        LogUtils.debug("loginBySMS onError..." + throwable.getMessage());
                        callback.onFailure(ErrorCode.UN_KNOW_ERROR, AddressUtil.getString(R.string.isms_portal_connect_error), false, 0, 0);
                    }
                });
    }


    /**
     * Any code containing "0x" has every "0x" removed and is read as hex, so "0x1A" gives 26;
     * anything else is read as decimal. A null code throws, and so does a non-numeric one. Hex
     * values above 0x7FFFFFFF also throw NumberFormatException, because Integer.parseInt is used.
     */
    public int errorCode(String code) {
        if (code.contains("0x")) {
            return Integer.parseInt(to16(code), 16);
        } else {
            return Integer.parseInt(code);
        }

    }

    /**
     * Removes every occurrence of "0x", not only a leading one.
     */
    public String to16(String code) {
        return code.replace("0x", "");
    }


    /**
     * Copies the login data into a HiAccount and hands it to HiCoreServerClient; the user id fills
     * both the account name and the user index code.
     */
    private void setHiAccount(String platformAddress, ResponseLogin.DataBean data) {

        HiAccount hiAccount = new HiAccount();
        hiAccount.setPlatformAddress(platformAddress);
        hiAccount.setAccountName(data.getUserId());
        hiAccount.setUserIndexCode(data.getUserId());
        hiAccount.setCTGT(data.getCTGT());
        hiAccount.setCasAddress(data.getCasAddr());
        hiAccount.setCoreAddress(data.getCoreAddr());
        // Concatenating with "" turns multiRouteId into a String.
        hiAccount.setMultiRouteId(data.getMultiRouteId() + "");
        hiAccount.setPersonId(data.getPersonId());
        hiAccount.setPersonName(data.getPersonName());
        HiCoreServerClient.getInstance().setAccountInfo(hiAccount);
    }

}
