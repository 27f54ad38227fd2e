package hik.common.hi.core.server.client.main.entity;

import java.util.List;

/**
 * Stand-in for the vendor core client's service record: a component's version, settings and
 * addresses as the platform reports them.
 */
public class HiService {

    private String componentVersion;
    private List<HiServiceConfig> serviceConfigs;
    private List<HiServiceAddress> serviceAddresses;

    public String getComponentVersion() {
        return componentVersion;
    }

    public List<HiServiceConfig> getServiceConfigs() {
        return serviceConfigs;
    }

    public List<HiServiceAddress> getServiceAddresses() {
        return serviceAddresses;
    }
}
