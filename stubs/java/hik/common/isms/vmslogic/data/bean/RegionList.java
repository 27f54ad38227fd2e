package hik.common.isms.vmslogic.data.bean;

import java.util.List;

/**
 * Stand-in for the vendor vmslogic page of regions, tagged by the caller with its parent.
 */
public class RegionList {

    private List<RegionBean> list;
    private int total;
    private transient String parentRegionIndexCode;

    public List<RegionBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public String getParentRegionIndexCode() {
        return parentRegionIndexCode;
    }

    public void setParentRegionIndexCode(String parentRegionIndexCode) {
        this.parentRegionIndexCode = parentRegionIndexCode;
    }
}
