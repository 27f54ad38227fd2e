package hik.common.isms.upmservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.isms.corewrapper.model.ApiResponse;
import hik.common.isms.corewrapper.network.ServiceClientFactory;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Stand-in for the vendor user-management client: signs in on the platform at the given address
 * (https, else http), and on success makes the account and its token the core client's and starts
 * its keep-alive.
 * Callbacks run on the main thread.
 */
class RemoteUPMDataSource implements UPMDataSource {

    private static final int NETWORK_ERROR = -1;
    private static final Map<String, String> SCHEMES = new ConcurrentHashMap<>();

    /** The token of the last sign-in: a signed-in account changes its own password with it. */
    private static volatile String token = "";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void login(String userName, String password, String verifyCode, boolean saveTicket,
                      String address, String port, LoginCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userName", userName);
        body.put("password", password);
        body.put("verifyCode", verifyCode);
        signIn(address, port, body, callback);
    }

    @Override
    public void autoLogin(String userName, String ticket, String address, String port, LoginCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userName", userName);
        body.put("ticket", ticket);
        signIn(address, port, body, callback);
    }

    @Override
    public void autoLoginByPhone(String phone, int type, String ticket, String address, String port,
                                 LoginCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("phoneNo", phone);
        body.put("ticket", ticket);
        signIn(address, port, body, callback);
    }

    private void signIn(String address, String port, Map<String, Object> body, LoginCallback callback) {
        executor.execute(() -> {
            try {
                String baseUrl = baseUrl(address, port);
                ApiResponse<JsonObject> answer = ApiResponse.from(api(baseUrl)
                        .login(ServiceClientFactory.toRequestBody(body)).execute());
                JsonObject data = answer.getData() == null ? new JsonObject() : answer.getData();
                if (!answer.isFailed()) {
                    HiAccount account = new Gson().fromJson(data.getAsJsonObject("account"), HiAccount.class);
                    account.setPlatformAddress(baseUrl);
                    account.setCoreAddress(baseUrl);
                    HiCoreServerClient.getInstance().setAccountInfo(account);
                    token = data.get("token").getAsString();
                    HiCoreServerClient.getInstance().setToken(token);
                    HiCoreServerClient.getInstance().startKeepAlive();
                    main.post(() -> callback.onSuccess(data.get("ticket").getAsString(), data.get("userType").getAsInt()));
                } else if (data.has("modifyId")) {
                    main.post(() -> callback.onNeedModifyPassword(code(answer), answer.getMsg(),
                            data.get("modifyId").getAsString()));
                } else {
                    boolean needVerifyCode = data.has("needVerifyCode") && data.get("needVerifyCode").getAsBoolean();
                    int failNum = data.has("failNum") ? data.get("failNum").getAsInt() : 0;
                    long lockTime = data.has("lockTime") ? data.get("lockTime").getAsLong() : 0;
                    main.post(() -> callback.onFailure(code(answer), answer.getMsg(), needVerifyCode, failNum, lockTime));
                }
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailure(NETWORK_ERROR, e.getMessage(), false, 0, 0));
            }
        });
    }

    /**
     * The picture code the platform asks for, or a null picture when it asks for none.
     */
    @Override
    public void getVerifyCode(String userName, int width, int height, String address, String port,
                              ResultCallback<Bitmap> callback) {
        executor.execute(() -> {
            try {
                Response<ResponseBody> response = api(baseUrl(address, port)).verifyCode(userName, width, height).execute();
                if (!response.isSuccessful()) {
                    main.post(() -> callback.onError(response.code(), response.message()));
                    return;
                }
                ResponseBody body = response.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                Bitmap bitmap = bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                main.post(() -> callback.onSuccess(bitmap));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(NETWORK_ERROR, e.getMessage()));
            }
        });
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, String modifyId, String address,
                               String port, RequestCallback<Boolean> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        body.put("modifyId", modifyId);
        executor.execute(() -> {
            try {
                ApiResponse<JsonObject> answer = ApiResponse.from(api(baseUrl(address, port))
                        .modifyPassword(token, ServiceClientFactory.toRequestBody(body)).execute());
                if (answer.isFailed()) {
                    main.post(() -> callback.onError(code(answer), answer.getMsg()));
                } else {
                    main.post(() -> callback.onSuccess(true));
                }
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(NETWORK_ERROR, e.getMessage()));
            }
        });
    }

    private static UPMApiService api(String baseUrl) {
        return ServiceClientFactory.getInstance().create(UPMApiService.class, baseUrl);
    }

    private static int code(ApiResponse<?> answer) {
        try {
            return Integer.parseInt(answer.getCode());
        } catch (NumberFormatException e) {
            return NETWORK_ERROR;
        }
    }

    /**
     * "scheme://address:port/", with the scheme the platform answers on: https, else http.
     */
    private static String baseUrl(String address, String port) throws IOException {
        String host = address + ":" + port;
        String known = SCHEMES.get(host);
        if (known != null) {
            return known;
        }
        IOException last = null;
        for (String scheme : new String[]{"https", "http"}) {
            String url = scheme + "://" + host + "/";
            try {
                api(url).verifyCode("", 1, 1).execute();
                SCHEMES.put(host, url);
                return url;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
