/*
 * Models a push notification as Gson fills it from JSON, with fixed event fields plus a free-form
 * ext map. getValues reads one value out of ext. When the key is absent at the top level, it falls
 * back to a nested map chosen by the "type" entry in ext.
 */
package hik.bussiness.bbg.tlnphone.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

@Keep
public class NotificationEntity {

    private ArrayList<String> clients;
    private String eventName;
    private String happenTime;
    private String stopTime;
    private String eventId;
    private String eventType;
    private String eventLvl;
    private String status;
    private Map<String, Object> ext;
    /**
     * The JSON key "loc-key" contains a hyphen, so it needs SerializedName to be mapped onto this
     * field.
     */
    @SerializedName("loc-key")
    private String lockey;

    public Map<String, Object> getExt() {

        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns only the first receiver, so the list must be set and non-empty or this call throws.
     */
    public String getClients() {
        return clients.get(0);
    }

    public void setClients(ArrayList<String> clients) {
        this.clients = clients;
    }

    public String getLockey() {
        return lockey;
    }

    public void setLockey(String lockey) {
        this.lockey = lockey;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getEventLvl() {
        return eventLvl;
    }

    public void setEventLvl(String eventLvl) {
        this.eventLvl = eventLvl;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }


    /**
     * Gives "" when ext is null. Otherwise a missing value surfaces as the text "null" from
     * String.valueOf, and that text is what triggers the nested lookup.
     */
    public String getValues(String key) {
        if (ext == null) {
            return "";
        }

        String values = String.valueOf(ext.get(key));
        if ("null".equals(values) || "comId".equals(key)) {
            Map<String, Object> exentMap  = null;
            if ("todo".equals(String.valueOf(ext.get("type")))) {
                exentMap = (Map<String, Object>) (ext.get("todoListVo"));
            } else {
                exentMap = (Map<String, Object>) (ext.get("messageDataVo"));
            }
            // If the chosen nested map is absent, the top-level text is returned unchanged.
            if (exentMap != null) {
                if (values != null&&"comId".equals(key)) {
                    values += ("|" + exentMap.get(key));
                } else {
                    values = String.valueOf(exentMap.get(key));
                }
            }
        }
        return values;
    }

}
