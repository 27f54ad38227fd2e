package hik.business.bbg.publicbiz.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import hik.business.bbg.publicbiz.util.AccountUtils;
import hik.business.bbg.publicbiz.model.PublicBizException;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务地址管理器：获取应用appId、服务后台地址、token，获取微服务地址和token
 */
public class ServiceAddressManager {

    /**
     * Lazily created singleton published through volatile double-checked locking in getInstance.
     */
    private static volatile ServiceAddressManager instance;

    private final Map<String, String> addressCache = new ConcurrentHashMap<>();
    /**
     * Component version from each registry query, keyed by platform address plus component id.
     */
    private final Map<String, String> versionCache = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    private ServiceAddressManager() {
        super();
    }

    /**
     * 获取服务地址管理器的单例
     *
     * @return 服务地址管理器的单例
     */
    public static ServiceAddressManager getInstance() {
        if (instance == null) {
            synchronized (ServiceAddressManager.class) {
                if (instance == null) {
                    instance = new ServiceAddressManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取客户端令牌，若本地缓存存在则使用缓存，否则发起网络请求获取
     *
     * @return 客户端令牌
     */
    @Nullable
    @WorkerThread
    public String getClientToken() {
        // The key changes whenever the platform address or user index code changes, so each pair
        // keeps its own token. This must not run on the main thread, because a missing token
        // triggers a synchronous request. If that request yields null or an empty string, the next
        // call asks again, since the check is on emptiness.
        String key = getServerAddress() + getAppId();
        String clientToken = loadToken(key);
        if (TextUtils.isEmpty(clientToken)) {
            clientToken = HiCoreServerClient.getInstance().requestClientToken(false, false);
            saveToken(key, clientToken);
        }
        return clientToken;
    }

    /**
     * 清除保存的token
     */
    public void clearCache() {
        // Removes every key in public_cache, that is all saved tokens for all platforms; the
        // in-memory address and version caches are left as they are.
        getPrefs().edit().clear().apply();
    }

    /**
     * 获取服务后台地址
     *
     * @return Single 服务后台地址
     */
    @NonNull
    public Single<String> getServiceUrl(String componentId, String serviceId) {
        return getServiceUrlByPort(componentId, serviceId, "webPort");
    }

    /**
     * 获取对应组件、服务、端口号的服务地址
     */
    public Single<String> getServiceUrlByPort(@NonNull String componentId,
                                              @NonNull String serviceId, @NonNull String portKey) {
        // The work runs at subscribe time on the subscribing thread. Exceptions thrown from
        // resolveServiceUrl are delivered as onError by Single.create.
        return Single.create(emitter -> resolveServiceUrl(componentId, serviceId, portKey, emitter));
    }

    /**
     * 获取服务后台地址
     */
    private void resolveServiceUrl(String componentId, String serviceId, String portKey,
                                   SingleEmitter<String> emitter) throws Exception {
        // The cache key is componentId + serviceId; a hit skips the registry query entirely.
        String fetched = getCachedAddress(componentId + serviceId);
        if (!TextUtils.isEmpty(fetched)) {
            emitter.onSuccess(fetched);
        } else {
            // Throws PublicBizException when the registry returns no service or no addresses.
            HiService service = queryService(componentId, serviceId);
            cacheVersion(componentId, service.getComponentVersion());

            String contextPath = getContextPath(service.getServiceConfigs(), componentId);

            String url = null;
            HiServiceAddress address = selectAddress(service.getServiceAddresses(), portKey);
            if (address != null) {
                url = MessageFormat.format("{0}://{1}:{2}{3}/",
                        address.getNetProtocol(), getHost(address),
                        String.valueOf(address.getPort()), contextPath);
            }

            if (!TextUtils.isEmpty(url)) {
                cacheAddress(componentId + serviceId, url);
                emitter.onSuccess(url);
            } else {
                // Reached only when no address matched. Nothing is cached, so the next subscribe
                // queries the registry again.
                emitter.onError(
                        new PublicBizException(-1, String.format("未发现符合要求的%s服务地址", componentId)));
            }
        }
    }

    @NonNull
    public Single<String> getLogServiceUrl() {
        return Single.create(this::resolveLogServiceUrl);
    }

    private void resolveLogServiceUrl(SingleEmitter<String> emitter) throws Exception {
        // The key "logservicelog" is the component and service ids joined, matching the keying
        // used by the other lookups.
        if (!TextUtils.isEmpty(getCachedAddress("logservicelog"))) {
            emitter.onSuccess(getCachedAddress("logservicelog"));
        } else {
            HiService service = queryLogService();
            // The default context path is /logservice even when the service came from the @bic
            // fallback, unless the configs carry an @context entry.
            String contextPath = getContextPath(service.getServiceConfigs(), "logservice");

            String url = null;
            // Prefers the webPort entry; a plain port entry is tried only when no webPort entry is
            // selected.
            HiServiceAddress address = selectAddress(service.getServiceAddresses(), "webPort");
            if(address == null){
                // 查找看是否存在非web的port服务
                address = selectAddress(service.getServiceAddresses(), "port");
            }
            if (address != null) {
                url = MessageFormat.format("{0}://{1}:{2}{3}/",
                        address.getNetProtocol(), getHost(address),
                        String.valueOf(address.getPort()), contextPath);
            }

            if (!TextUtils.isEmpty(url)) {
                cacheAddress("logservicelog", url);
                emitter.onSuccess(url);
            } else {
                emitter.onError(new PublicBizException(-1, "获取操作日志服务失败"));
            }
        }
    }

    /**
     * 查询mps的websocket地址
     */
    public Single<String> getMpsWebSocketUrl() {
        return Single.create(this::resolveMpsUrl);
    }

    private void resolveMpsUrl(SingleEmitter<String> emitter) throws Exception {
        String address;
        if (!TextUtils.isEmpty(getCachedAddress("mpsmps"))) {
            address = getCachedAddress("mpsmps");
            emitter.onSuccess(address);
        } else {
            // The mps URL uses the websocketPort entry and a fixed path /mps/websocket instead of
            // a context path, and gets no trailing slash.
            HiService service = queryService("mps", "mps");
            cacheVersion("mps", service.getComponentVersion());

            String url = null;
            HiServiceAddress addresses = selectAddress(service.getServiceAddresses(), "websocketPort");
            if (addresses != null) {
                url = MessageFormat.format("{0}://{1}:{2}/mps/websocket",
                        addresses.getNetProtocol(), getHost(addresses), String.valueOf(addresses.getPort()));
            }

            if (!TextUtils.isEmpty(url)) {
                cacheAddress("mpsmps", url);
                emitter.onSuccess(url);
            } else {
                emitter.onError(new PublicBizException(-1, "获取mps服务失败"));
            }
        }
    }

    /**
     * Returns the user index code, which also forms part of the token key.
     */
    public String getAppId() {
        return AccountUtils.getUserIndexCode();
    }

    @Nullable
    public String getServerAddress() {
        return AccountUtils.getPlatformAddress();
    }

    public String getProtocol() {
        if (AccountUtils.getAccount() == null) {
            return "https";
        }
        return TextUtils.isEmpty(getServerAddress()) ? "https" : URI.create(getServerAddress()).getScheme();
    }

    /**
     * Returns the previous value stored under that key, or null.
     */
    public String cacheAddress(String componentAndServiceId, String address) {
        return addressCache.put(getServerAddress() + componentAndServiceId, address);
    }

    public String getCachedAddress(String componentAndServiceId) {
        return addressCache.get(getServerAddress() + componentAndServiceId);
    }

    private String cacheVersion(String componentId, String componentVersion) {
        return versionCache.put(getServerAddress() + componentId, componentVersion);
    }

    @NonNull
    protected HiService queryService(String componentId, String serviceId) throws PublicBizException {
        HiService service = queryServiceFromServer(componentId, serviceId);
        if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
            HiError error = HiErrorManager.getLastError();
            if (error != null) {
                throw new PublicBizException(error.getErrorCode(), error.getErrorMessage());
            } else {
                throw new PublicBizException(2002,
                        "服务不存在或网络连接失败");
            }
        }

        return service;
    }

    protected String getContextPath(List<HiServiceConfig> serviceConfigs, String serviceName) {
        String contextPath = "/" + serviceName;
        if (serviceConfigs != null && !serviceConfigs.isEmpty()) {
            for (HiServiceConfig config : serviceConfigs) {
                if (TextUtils.equals("@context", config.getKey())) {
                    contextPath = config.getValue();
                    break;
                }
            }
        }
        return contextPath;
    }

    /**
     * Returns null for null or empty input, an empty portKey, or no entry with that key. A single
     * match is returned whatever its protocol. With several matches, the first whose protocol
     * equals getProtocol() wins, e.g. http and https entries under webPort with an https platform
     * give the https one; null if none match.
     */
    protected HiServiceAddress selectAddress(List<HiServiceAddress> addresses, String portKey) {
        if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(portKey)) {
            List<HiServiceAddress> filterList = new ArrayList<>();
            for (HiServiceAddress address : addresses) {
                if (TextUtils.equals(portKey, address.getKey())) {
                    filterList.add(address);
                }
            }
            // 没有匹配portKey的addresses
            if (filterList.isEmpty()) {
                return null;
            }
            // 只有一条数据，直接返回
            if (filterList.size() == 1) {
                return filterList.get(0);
            }

            for (HiServiceAddress address : filterList) {
                if (TextUtils.equals(getProtocol(), address.getNetProtocol())) {
                    return address;
                }
            }
            return null;
        }
        return null;
    }

    private HiService queryServiceFromServer(String componentId, String serviceId) {
        return HiCoreServerClient.getInstance().queryServiceV2(componentId, serviceId);
    }

    /**
     * 特殊处理, 查询操作日志的服务地址
     *
     * @throws PublicBizException
     */
    private HiService queryLogService() throws PublicBizException {

        // Looks up the log service under logservice first and then under @bic. It throws only when
        // both give no addresses, using the last framework error or code 2002.
        HiService logService = queryServiceFromServer("logservice", "log");
        if (logService == null || logService.getServiceAddresses() == null || logService.getServiceAddresses().isEmpty()) {
            // 未找到时再查询@bic下的log服务
            logService = queryServiceFromServer("@bic", "log");
            if (logService == null || logService.getServiceAddresses() == null || logService.getServiceAddresses().isEmpty()) {
                HiError error = HiErrorManager.getLastError();
                if (error != null) {
                    throw new PublicBizException(error.getErrorCode(), error.getErrorMessage());
                } else {
                    throw new PublicBizException(2002,
                            "日志服务不存在或网络连接失败");
                }
            }
        }
        return logService;
    }

    /**
     * The domain name is used when set; otherwise the IP.
     */
    public String getHost(@NonNull HiServiceAddress address) {
        return TextUtils.isEmpty(address.getDomainName()) ? address.getIP() : address.getDomainName();
    }

    private SharedPreferences getPrefs() {
        return HiFrameworkApplication.getInstance().getSharedPreferences("public_cache", Context.MODE_PRIVATE);
    }

    /**
     * Called from getClientToken with the platform address plus user index code as the key.
     */
    private void saveToken(String appId, String token) {
        getPrefs().edit().putString(appId, token).apply();
    }

    @Nullable
    private String loadToken(String appId) {
        return getPrefs().getString(appId, null);
    }

}
