package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor vmslogic region entry.
 */
public class RegionBean {

    private String regionIndexCode;
    private String name;
    private String parentIndexCode;
    private int isCascade;

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public String getName() {
        return name;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public int getIsCascade() {
        return isCascade;
    }
}
