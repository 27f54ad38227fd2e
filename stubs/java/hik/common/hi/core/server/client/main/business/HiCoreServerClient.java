package hik.common.hi.core.server.client.main.business;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.framework.manager.HiErrorManager;

/**
 * Stand-in for the vendor core client that talks to the platform. Until an account has signed in
 * it knows no account and no service.
 */
public class HiCoreServerClient {

    private static final HiCoreServerClient INSTANCE = new HiCoreServerClient();

    private volatile HiAccount account;

    public static HiCoreServerClient getInstance() {
        return INSTANCE;
    }

    public HiAccount getAccountInfo() {
        return account;
    }

    /**
     * The platform's address for a component's service; null, with the last error set, when no
     * account is signed in.
     */
    public HiService queryServiceV2(String componentId, String serviceId) {
        HiErrorManager.setLastError(-1, "not signed in");
        return null;
    }

    public String requestClientToken(boolean refresh, boolean block) {
        HiErrorManager.setLastError(-1, "not signed in");
        return null;
    }
}
