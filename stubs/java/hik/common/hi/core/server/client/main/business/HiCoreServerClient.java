package hik.common.hi.core.server.client.main.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.ssl.SslUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the vendor client of the platform's core service. It holds the signed-in account
 * and its token, and asks the platform (at the account's core address) for service addresses,
 * products and client tokens; a keep-alive beats every 30 s and, when a beat fails, stops and tells
 * the listeners. Network calls block: callers make them off the main thread.
 */
public class HiCoreServerClient {

    private static final HiCoreServerClient INSTANCE = new HiCoreServerClient();

    private final List<IHiHeartbeatListener> heartbeatListeners = new CopyOnWriteArrayList<>();
    private final List<IHiLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private final Set<String> componentSets = new LinkedHashSet<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final OkHttpClient http;
    private volatile HiAccount account;
    private volatile String token;
    private volatile List<HiProductInfo> products;
    private ScheduledFuture<?> keepAlive;

    private HiCoreServerClient() {
        SslUtil.SslParams ssl = SslUtil.getSslParams();
        http = new OkHttpClient.Builder().sslSocketFactory(ssl.sslSocketFactory, ssl.trustManager)
                .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    public static HiCoreServerClient getInstance() {
        return INSTANCE;
    }

    public HiAccount getAccountInfo() {
        return account;
    }

    /**
     * A new account signs in: its token comes after (setToken), or is its CAS ticket (CTGT).
     */
    public void setAccountInfo(HiAccount account) {
        this.account = account;
        token = null;
        products = null;
    }

    /**
     * The token the platform gave at sign-in; later calls carry it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The app starts anew (the framework's start, once a process; under tests once a test): the
     * listeners and keep-alive of an earlier start go.
     */
    public synchronized void reset() {
        heartbeatListeners.clear();
        logoutListeners.clear();
        if (keepAlive != null) {
            keepAlive.cancel(false);
        }
    }

    public void registerCoreServerClientEventListener(IHiHeartbeatListener listener) {
        heartbeatListeners.add(listener);
    }

    public void registerCoreServerClientEventListener(IHiLogoutListener listener) {
        logoutListeners.add(listener);
    }

    /**
     * The sign-in token, or null before sign-in.
     */
    public String getToken() {
        return token;
    }

    /**
     * The user signs out: the listeners hear before and after (the account stays until the next
     * sign-in replaces it).
     */
    public void logout() {
        for (IHiLogoutListener listener : logoutListeners) {
            listener.beforeLogout();
        }
        for (IHiLogoutListener listener : logoutListeners) {
            listener.logoutFinished();
        }
    }

    /**
     * A module names the platform components it covers (kept for the client's registration).
     */
    public synchronized void registerComponentSets(String name, List<String> components) {
        if (components != null) {
            componentSets.addAll(components);
        }
    }

    public synchronized String[] getComponentSets() {
        return componentSets.toArray(new String[0]);
    }

    /**
     * The platform's address for a component's service; null, with the last error set, when it
     * can't be had.
     */
    public HiService queryServiceV2(String componentId, String serviceId) {
        JsonElement data = get("core/v1/service?componentId=" + componentId + "&serviceId=" + serviceId);
        return data == null ? null : new Gson().fromJson(data, HiService.class);
    }

    /**
     * The same as queryServiceV2 (the vendor's older name for the call).
     */
    public HiService queryService(String componentId, String serviceId) {
        return queryServiceV2(componentId, serviceId);
    }

    /**
     * A client token for the other services; null, with the last error set, when it can't be had.
     */
    public String requestClientToken(boolean refresh, boolean block) {
        JsonElement data = get("core/v1/clientToken");
        return data == null ? null : data.getAsJsonObject().get("clientToken").getAsString();
    }

    /**
     * The products last fetched, or null before the first fetch.
     */
    public List<HiProductInfo> getProducts() {
        return products;
    }

    public List<HiProductInfo> queryProducts() {
        JsonElement data = get("core/v1/products");
        if (data != null) {
            products = new Gson().fromJson(data, new TypeToken<List<HiProductInfo>>() { }.getType());
        }
        return products;
    }

    /**
     * Beats while an account is signed in, until a beat fails; every 30 s, or as the system
     * property "hi.heartbeat.seconds" says.
     */
    public synchronized void startKeepAlive() {
        long period = Long.getLong("hi.heartbeat.seconds", 30);
        if (keepAlive != null) {
            keepAlive.cancel(false);
        }
        keepAlive = scheduler.scheduleWithFixedDelay(() -> {
            if (account != null && get("core/v1/heartbeat") == null) {
                synchronized (this) {
                    keepAlive.cancel(false);
                }
                for (IHiHeartbeatListener listener : heartbeatListeners) {
                    listener.heartbeatFailed();
                }
            }
        }, period, period, TimeUnit.SECONDS);
    }

    /**
     * The "data" of the platform's answer to a GET, or null with the last error set.
     */
    private JsonElement get(String path) {
        HiAccount current = account;
        if (current == null || current.getPlatformAddress() == null) {
            HiErrorManager.setLastError(-1, "not signed in");
            return null;
        }
        // the core service's own address where sign-in gave one (an SMS sign-in's platform
        // address is the user service's)
        String core = current.getCoreAddress();
        String base = core != null && !core.isEmpty() ? core : current.getPlatformAddress();
        Request request = new Request.Builder().url(base + (base.endsWith("/") ? "" : "/") + path)
                .header("Token", token != null ? token : current.getCTGT() != null ? current.getCTGT() : "").build();
        try (Response response = http.newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            String code = answer.get("code").getAsString();
            if (!"0".equals(code)) {
                HiErrorManager.setLastError(Integer.parseInt(code), answer.get("msg").getAsString());
                return null;
            }
            // An accepted call without data (a heartbeat) answers JsonNull, not null.
            return answer.has("data") ? answer.get("data") : JsonNull.INSTANCE;
        } catch (IOException | RuntimeException e) {
            HiErrorManager.setLastError(-1, String.valueOf(e.getMessage()));
            return null;
        }
    }
}
