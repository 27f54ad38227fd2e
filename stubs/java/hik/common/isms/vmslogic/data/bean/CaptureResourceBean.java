package hik.common.isms.vmslogic.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor vmslogic capture camera (a camera whose pictures can be queried).
 */
public class CaptureResourceBean implements Parcelable {

    private String cameraIndexCode;
    private String cameraName;
    private String cameraType;
    private String regionIndexCode;

    public CaptureResourceBean() {
    }

    protected CaptureResourceBean(Parcel in) {
        cameraIndexCode = in.readString();
        cameraName = in.readString();
        cameraType = in.readString();
        regionIndexCode = in.readString();
    }

    public static final Creator<CaptureResourceBean> CREATOR = new Creator<CaptureResourceBean>() {
        @Override
        public CaptureResourceBean createFromParcel(Parcel in) {
            return new CaptureResourceBean(in);
        }

        @Override
        public CaptureResourceBean[] newArray(int size) {
            return new CaptureResourceBean[size];
        }
    };

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraType() {
        return cameraType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraIndexCode);
        dest.writeString(cameraName);
        dest.writeString(cameraType);
        dest.writeString(regionIndexCode);
    }
}
