package hik.common.hi.core.server.client.main.entity;

/**
 * Stand-in for the vendor core client's service setting: a key and its value.
 */
public class HiServiceConfig {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
