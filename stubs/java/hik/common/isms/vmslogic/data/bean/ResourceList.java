package hik.common.isms.vmslogic.data.bean;

import java.util.List;

/**
 * Stand-in for the vendor vmslogic page of cameras.
 */
public class ResourceList {
    private List<ResourceBean> list;
    private int total;

    public List<ResourceBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
