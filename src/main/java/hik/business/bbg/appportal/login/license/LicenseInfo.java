/*
 * Plain data holder for license details: a component identifier, the license and maintenance
 * expiry dates kept as unparsed strings, and a feature list typed only as Object. Each getter
 * returns its field as is and each setter replaces it without checks, so any field may be null.
 */
package hik.business.bbg.appportal.login.license;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keeps the class and its members through code shrinking, so code that reaches the fields by name
 * keeps working.
 */
@Keep
public class LicenseInfo {

    //isms component id 标识
    private String componentId;
    //授权到期时间
    private String expireDate;
    //维保到期时间
    private String maintenanceExpire;
    //当前功能列表
    private List<Object> features;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getMaintenanceExpire() {
        return maintenanceExpire;
    }

    public void setMaintenanceExpire(String maintenanceExpire) {
        this.maintenanceExpire = maintenanceExpire;
    }

    public List<Object> getFeatures() {
        return features;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getFeatures.
     */
    public void setFeatures(List<Object> features) {
        this.features = features;
    }
}
