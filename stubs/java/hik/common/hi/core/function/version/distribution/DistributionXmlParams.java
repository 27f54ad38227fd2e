package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Stand-in for the vendor distribution service's parameter set: the apps it lists.
 */
@Root(name = "param", strict = false)
public class DistributionXmlParams {
    @ElementList(name = "appInfos", entry = "appInfo", required = false)
    public List<DistributionXmlAppInfo> appInfos;
}
