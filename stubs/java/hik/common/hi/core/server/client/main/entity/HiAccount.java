package hik.common.hi.core.server.client.main.entity;

/**
 * Stand-in for the vendor core client's signed-in account.
 */
public class HiAccount {

    private String accountName;
    private String personName;
    private String personId;
    private String userIndexCode;
    private String platformAddress;
    private String coreAddress;
    private String casAddress;
    private String cTGT;
    private String multiRouteId;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserIndexCode() {
        return userIndexCode;
    }

    public void setUserIndexCode(String userIndexCode) {
        this.userIndexCode = userIndexCode;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    public String getCoreAddress() {
        return coreAddress;
    }

    public void setCoreAddress(String coreAddress) {
        this.coreAddress = coreAddress;
    }

    public String getCasAddress() {
        return casAddress;
    }

    public void setCasAddress(String casAddress) {
        this.casAddress = casAddress;
    }

    public String getCTGT() {
        return cTGT;
    }

    public void setCTGT(String cTGT) {
        this.cTGT = cTGT;
    }

    public String getMultiRouteId() {
        return multiRouteId;
    }

    public void setMultiRouteId(String multiRouteId) {
        this.multiRouteId = multiRouteId;
    }
}
