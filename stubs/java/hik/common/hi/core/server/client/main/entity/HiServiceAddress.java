package hik.common.hi.core.server.client.main.entity;

/**
 * Stand-in for the vendor core client's service address: which port, over what, where.
 */
public class HiServiceAddress {

    private String key;
    private String netProtocol;
    private int port;
    private String domainName;
    private String ip;

    public String getKey() {
        return key;
    }

    public String getNetProtocol() {
        return netProtocol;
    }

    public int getPort() {
        return port;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getIP() {
        return ip;
    }
}
