package hik.common.isms.vmslogic.data.bean;

import java.util.List;

/**
 * Stand-in for the vendor vmslogic page of capture cameras, tagged by the caller with its region.
 */
public class CaptureResourceList {

    private List<CaptureResourceBean> list;
    private int total;
    private transient String regionIndexCode;

    public List<CaptureResourceBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }
}
