/*
 * Builds operation-log entries from the caller's data plus account and device details, and posts
 * each one as JSON to a log service on an IO thread. logOperation fills a LogEntry and passes it
 * to uploadLog. uploadLog checks that a server address is set, resolves the log service URL
 * reactively, and calls doUpload, which sends a one-item list with the client token as a header. A
 * lazily created singleton holds the Gson and one OkHttpClient built with the SslUtil socket
 * settings, 15-second timeouts and the platform's default hostname check. Any failure becomes a
 * false result, which the subscription discards.
 */
package hik.business.bbg.publicbiz.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gxlog.util.DeviceUtils;

import hik.business.bbg.publicbiz.util.AccountUtils;
import hik.business.bbg.publicbiz.util.DeviceInfo;
import hik.business.bbg.publicbiz.model.LogEntry;
import hik.business.bbg.publicbiz.model.LogParameter;
import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.corewrapper.ssl.SslUtil;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 操作日志记录
 */
public class OperationLogUploader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed uploader.
     */
    private static volatile OperationLogUploader instance;
    private Gson gson = new Gson();
    private OkHttpClient httpClient;

    private OperationLogUploader() {
        super();
        SslUtil.SslParams params = SslUtil.getSslParams();
        // Built once and reused by every upload, so changing timeouts or SSL settings here affects
        // all log traffic.
        httpClient = new OkHttpClient.Builder()
                .sslSocketFactory(params.sslSocketFactory, params.trustManager)
                .hostnameVerifier((String hostname, SSLSession session) -> verifyHostname(hostname,
                        session))
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OperationLogUploader getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from both constructing one.
        if (instance == null) {
            synchronized (OperationLogUploader.class) {
                if (instance == null) {
                    instance = new OperationLogUploader();
                }
            }
        }
        return instance;
    }

    public void uploadLog(LogEntry logEntry) {
        if (logEntry == null) {
            return;
        }

        ServiceAddressManager manager = ServiceAddressManager.getInstance();
        // 地址为空，不进行日志记录
        if (TextUtils.isEmpty(manager.getServerAddress())) {
            // Returns before subscribing, so nothing runs in the background when no server address
            // is configured.
            return;
        }
        // The first fallback turns a URL lookup error into "", which doUpload treats as nothing to
        // send. The second catches exceptions from doUpload, such as network errors, so
        // subscribe() with no error handler does not receive them. subscribeOn runs both the
        // lookup and the request on the IO scheduler, so uploadLog returns at once.
        manager.getLogServiceUrl()
                .onErrorReturnItem("")
                .map(s -> doUpload(logEntry, manager, s))
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private Boolean doUpload(LogEntry logEntry, ServiceAddressManager manager, String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // 拼接日志地址
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        url = url + "log/v1/addOperationLogs";

        LogParameter parameter = new LogParameter();
        // The body always carries exactly one entry under data.
        parameter.setData(Collections.singletonList(logEntry));
        String body = gson.toJson(parameter);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
        String token = manager.getClientToken();
        // A null client token is sent as an empty Token header instead of being left out.
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .addHeader("Token", token == null ? "" : token)
                .build();

        // Closing the response releases its connection, and the result is true only for 2xx status
        // codes.
        try (Response response = httpClient.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    @Deprecated
    public void logOperationLegacy(String componentId, String serviceId, String moduleId, String action,
                                   String actionDetail, String result) {
        // Leaves object type and name empty.
        logOperation(componentId, serviceId, moduleId, "", "", action, actionDetail, result);
    }
    
    /**
     * 输出操作日志
     *
     * @param componentId  组件Id
     * @param serviceId    服务Id
     * @param moduleId     模块Id
     * @param objectType   对象类型
     * @param objectName   对象名称
     * @param action       操作动作类型
     * @param actionDetail 操作动作详情
     * @param result       操作结果
     */
    public void logOperation(String componentId, String serviceId, String moduleId,
                             String objectType, String objectName,
                             String action, String actionDetail,
                             String result) {
        HiFrameworkApplication application = HiFrameworkApplication.getInstance();
        LogEntry logEntry = new LogEntry();
        logEntry.setComponentId(componentId);
        logEntry.setServiceId(serviceId);
        logEntry.setModuleId(moduleId);
        // The timestamp is taken when the caller logs the action, not when the background upload
        // runs.
        logEntry.setOperationTime(currentTimestamp());
        logEntry.setResult(result);
        logEntry.setTerminalType(String.valueOf(2));
        logEntry.setUserId(AccountUtils.getUserIndexCode());
        logEntry.setPersonId(AccountUtils.getPersonId());
        logEntry.setAction(action);
        logEntry.setActionDetail(actionDetail);

        // 操作内容多语言标识默认为0，多语言消息ID默认为空字符串
        logEntry.setActionMultiLang("0");
        logEntry.setActionMessageId("");
        logEntry.setObjectType(objectType);
        logEntry.setObjectName(objectName);

        logEntry.setIp(DeviceInfo.getIpAddress(application));
        // The mac field receives the value from DeviceUtils.getUUID.
        logEntry.setMac(DeviceUtils.getUUID(application));

        this.uploadLog(logEntry);
    }

    private static String currentTimestamp() {
        return formatTimestamp(new Date());
    }

    private static String formatTimestamp(Date date) {
        // A new formatter is created on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        StringBuilder sb = new StringBuilder(format.format(date));
        // The pattern's first 23 characters end at the milliseconds, and the Z offset follows as
        // sign plus four digits. Inserting at index 26 therefore turns "+0800" into "+08:00". This
        // depends on a four-digit year and Locale.US digits.
        sb.insert(26, ":");
        return sb.toString();
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        // Hostname matching stays with the platform default, so the custom socket factory changes
        // only certificate trust.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
