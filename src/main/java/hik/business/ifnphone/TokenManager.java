/*
 * Process-wide holder for the module's access token and account details. The token lives in the
 * module's SharedPreferences under "ifntoken@" followed by the current server address, so each
 * address has its own slot. getToken returns the stored token or fetches the client token from
 * ServiceAddressManager and stores it. clearSession clears the address cache, the resolved domain,
 * the token and the saved address. Account name and user index code are read live from
 * HiCoreServerClient.
 */
package hik.business.ifnphone;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.business.ifnphone.menu.net.SingBaseUrl;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.LinkedHashMap;

public class TokenManager {
    private SharedPreferences prefs;
    private LinkedHashMap<String, Object> cache = new LinkedHashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TokenManager instance = null;

    private TokenManager() {
        // The module's preferences are looked up once, when the singleton is created.
        prefs = HiModuleManager.getInstance().getCurrentModuleSharePreference(HiFrameworkApplication.getInstance());
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();

                }
            }
        }
        return instance;
    }

    // tokens are stored per server address
    private String getTokenKey() {
        return ServiceAddressManager.getInstance().getServerAddress();
    }

    /**
     * Returns null when no account is logged in; getUserIndexCode below behaves the same way.
     */
    public String getAccountName() {
        String userName = null;
        HiCoreServerClient coreServerClient = HiCoreServerClient.getInstance();
        HiAccount account = coreServerClient.getAccountInfo();
        if (account != null) {
            userName = account.getAccountName();
        }
        return userName;
    }

    public String getUserIndexCode() {
        String userIndexCode = null;
        HiCoreServerClient coreServerClient = HiCoreServerClient.getInstance();
        HiAccount account = coreServerClient.getAccountInfo();
        if (account != null) {
            userIndexCode = account.getUserIndexCode();
        }
        return userIndexCode;
    }

    @WorkerThread
    public String getToken() {
        return fetchToken(true);
    }

    /**
     * A null or empty stored token counts as missing. With needRefresh the client token is fetched
     * and saved; without it, null is returned. For example, after clearSession stores null, the
     * next getToken fetches a new token.
     */
    public String fetchToken(boolean needRefresh) {
        String key = getTokenKey();
        String token = prefs.getString("ifntoken@" + key, null);
        if (!TextUtils.isEmpty(token)) return token;
        if (needRefresh) {
            token = ServiceAddressManager.getInstance().getClientToken();
            saveToken(token);
            return token;
        }
        return null;
    }

    /**
     * The key is computed at save time, so the token lands in the slot of the address current at
     * that moment.
     */
    private void saveToken(String token) {
        String key = getTokenKey();
        prefs.edit().putString("ifntoken@" + key, token).apply();
    }

    synchronized public void saveAddress(String addr) {
        prefs.edit().putString("ifnaddress", addr).apply();
    }

    /**
     * Storing null through putString removes the preference, which forces the next getToken to
     * fetch again.
     */
    public void clearSession() {
        ServiceAddressManager.getInstance().clearCache();
        SingBaseUrl.clearDomain();
        saveToken(null);
        saveAddress(null);
    }
}
