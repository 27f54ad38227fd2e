package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Stand-in for the vendor distribution service's XML answer: a status and its parameter sets.
 */
@Root(name = "response", strict = false)
public class DistributionXmlBody {
    @Element(name = "status", required = false)
    public int status;

    @ElementList(name = "params", entry = "param", required = false)
    public List<DistributionXmlParams> params;
}
