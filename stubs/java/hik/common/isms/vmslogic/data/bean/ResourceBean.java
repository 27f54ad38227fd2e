package hik.common.isms.vmslogic.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor video logic's camera resource: what a player is asked to play.
 */
public class ResourceBean implements Parcelable {

    private String indexCode;
    private String name;
    private String decodeTag;
    private String transType;
    private int onlineStatus = 1;
    private String cameraType;
    private int isCascade;
    private String regionIndexCode;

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

    public String getDecodeTag() {
        return decodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        this.decodeTag = decodeTag;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getIsCascade() {
        return isCascade;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    public ResourceBean() {
    }

    protected ResourceBean(Parcel in) {
        indexCode = in.readString();
        name = in.readString();
        decodeTag = in.readString();
        transType = in.readString();
        onlineStatus = in.readInt();
        cameraType = in.readString();
        isCascade = in.readInt();
        regionIndexCode = in.readString();
    }

    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel in) {
            return new ResourceBean(in);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            return new ResourceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indexCode);
        dest.writeString(name);
        dest.writeString(decodeTag);
        dest.writeString(transType);
        dest.writeInt(onlineStatus);
        dest.writeString(cameraType);
        dest.writeInt(isCascade);
        dest.writeString(regionIndexCode);
    }
}
