package hik.common.hi.core.server.client.main.entity;

/**
 * Stand-in for the vendor core client's product record.
 */
public class HiProductInfo {

    private String releaseScope;

    public String getReleaseScope() {
        return releaseScope;
    }
}
