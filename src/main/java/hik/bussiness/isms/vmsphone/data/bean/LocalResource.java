/*
 * Describes one collection entry, with a folder told apart from a camera only by a null camera
 * code. Equality and hashing use the three codes and leave out the name and camera type. So
 * PreviewRepository's list remove and contains calls match an entry by its codes alone.
 */
package hik.bussiness.isms.vmsphone.data.bean;

import java.util.Objects;

/**
 * One collected entry: a folder (its own code in regionIndexCode, no indexCode) or a camera
 * (indexCode) under the folder named by parentIndexCode.
 */
public class LocalResource {

    private String indexCode;
    private String name;
    private String regionIndexCode;
    /**
     * Same value as PreviewRepository's root code, so a new entry sits at the top level until its
     * parent is set.
     */
    private String parentIndexCode = "root_collect_parent";
    private String cameraType;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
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

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    public String getCameraType() {
        return cameraType;
    }

    /** A folder has no camera code. */
    public boolean isRegion() {
        // Setting the index code to null turns a camera entry into a folder.
        return indexCode == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalResource)) {
            return false;
        }
        LocalResource other = (LocalResource) o;
        // The name and camera type are left out, so two entries with the same codes but different
        // names are equal.
        return Objects.equals(indexCode, other.indexCode) && Objects.equals(regionIndexCode, other.regionIndexCode)
                && Objects.equals(parentIndexCode, other.parentIndexCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three codes that equals compares, so equal entries share a hash.
        return Objects.hash(indexCode, regionIndexCode, parentIndexCode);
    }
}
