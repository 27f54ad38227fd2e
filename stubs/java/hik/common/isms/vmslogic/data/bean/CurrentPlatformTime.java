package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor vmslogic platform clock answer (ISO 8601 text).
 */
public class CurrentPlatformTime {

    private String currentTime;

    public String getCurrentTime() {
        return currentTime;
    }
}
