package hik.bussiness.isms.vmsphone.data.bean;

import java.util.Objects;

/**
 * A favourites entry kept on the phone: a folder or a camera, in a parent folder. Entries are
 * equal when their index codes are.
 */
public class LocalResource {

    private String indexCode;
    private String name;
    private String regionIndexCode;
    private String parentIndexCode;

    public String getIndexCode() {
        return indexCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalResource && Objects.equals(indexCode, ((LocalResource) o).indexCode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(indexCode);
    }
}
