package hik.bussiness.bbg.tlnphone;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

/**
 * What the message center knows of the signed-in user and the platform: the user's index code and
 * token, the tlnc and els addresses, the tlnc version and the ISO-time switch.
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    private volatile String tlncUrl = "http://127.0.0.1/tlnc/";
    private volatile String elsUrl = "http://127.0.0.1/els/";
    private volatile TlncVersion tlncVersion = TlncVersion.V1_0;
    private volatile boolean isoTimeOpen;
    private volatile boolean todoDeleteFlag = true;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getUserIndexCode() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        return account == null ? null : account.getUserIndexCode();
    }

    public String getToken() {
        return ServiceAddressManager.getInstance().getClientToken();
    }

    public String getTlncUrl() {
        return tlncUrl;
    }

    public void setTlncUrl(String tlncUrl) {
        this.tlncUrl = tlncUrl;
    }

    public String getElsUrl() {
        return elsUrl;
    }

    public void setElsUrl(String elsUrl) {
        this.elsUrl = elsUrl;
    }

    public TlncVersion getTlncVersion() {
        return tlncVersion;
    }

    /**
     * The tlnc component's version, such as "1.2.0".
     */
    public void setTlncVersion(String componentVersion) {
        tlncVersion = TlncVersion.of(componentVersion);
    }

    public boolean isIsoTimeOpen() {
        return isoTimeOpen;
    }

    public void setIsoTimeOpen(boolean isoTimeOpen) {
        this.isoTimeOpen = isoTimeOpen;
    }

    /**
     * Whether the user may delete to-dos.
     */
    public boolean isTodoDeleteFlag() {
        return todoDeleteFlag;
    }

    public void setTodoDeleteFlag(boolean todoDeleteFlag) {
        this.todoDeleteFlag = todoDeleteFlag;
    }
}
