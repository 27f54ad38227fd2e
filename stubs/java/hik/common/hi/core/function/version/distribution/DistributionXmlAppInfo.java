package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Stand-in for the vendor distribution service's app record: a published version.
 */
@Root(name = "appInfo", strict = false)
public class DistributionXmlAppInfo {
    @Element(name = "address", required = false)
    public String address;

    @Element(name = "versionName", required = false)
    public String versionName;

    @Element(name = "versionCode", required = false)
    public int versionCode;

    @Element(name = "minVersionCode", required = false)
    public String minVersionCode;

    @Element(name = "updateInfo", required = false)
    public String updateInfo;
}
