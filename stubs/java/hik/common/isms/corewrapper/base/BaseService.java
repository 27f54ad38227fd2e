package hik.common.isms.corewrapper.base;

import java.util.List;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.isms.corewrapper.ApiException;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the vendor core wrapper's service base: a service's address as the platform
 * reports it, the signed-in user and its token.
 */
public class BaseService {

    /**
     * The base URL of a component's service (protocol, address, port and context path), looked up
     * on the io scheduler.
     */
    public Single<String> getAddressObservable(String componentId, String serviceId) {
        return Single.fromCallable(() -> {
            HiService service = HiCoreServerClient.getInstance().queryServiceV2(componentId, serviceId);
            List<HiServiceAddress> addresses = service == null ? null : service.getServiceAddresses();
            if (addresses == null || addresses.isEmpty()) {
                throw new ApiException(-1, "service not found: " + componentId);
            }
            HiServiceAddress address = addresses.get(0);
            String context = "";
            if (service.getServiceConfigs() != null) {
                for (HiServiceConfig config : service.getServiceConfigs()) {
                    if ("@context".equals(config.getKey())) {
                        context = config.getValue();
                    }
                }
            }
            String host = address.getDomainName() != null ? address.getDomainName() : address.getIP();
            return address.getNetProtocol() + "://" + host + ":" + address.getPort() + context + "/";
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The signed-in user's token (blocks: call it off the main thread).
     */
    public String getToken() {
        String token = HiCoreServerClient.getInstance().requestClientToken(false, true);
        return token == null ? "" : token;
    }

    public String userIndexCode() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        return account == null ? "" : account.getUserIndexCode();
    }
}
