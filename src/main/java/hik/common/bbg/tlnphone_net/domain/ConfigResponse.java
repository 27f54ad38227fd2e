package hik.common.bbg.tlnphone_net.domain;

/**
 * The message center's settings on the platform.
 */
public class ConfigResponse {
    private boolean todoDeleteFlag;

    public boolean isTodoDeleteFlag() {
        return todoDeleteFlag;
    }
}
