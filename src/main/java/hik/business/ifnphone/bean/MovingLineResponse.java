/*
 * Holds a trajectory result for one person: face image, id, name, rank and sex, plus an ordered
 * list of detail entries, one per capture point. Both the outer class and the nested detail class
 * implement Parcelable, so the whole result can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle fields in the same order, because a Parcel
 * is read back strictly in sequence. The nested list is written element by element and rebuilt
 * through the detail class's own CREATOR.
 */
package hik.business.ifnphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 轨迹查询结果
 */

@Keep
public class MovingLineResponse implements Parcelable {

    private String faceUrl;
    private String personId;
    private String personName;
    /**
     * Boxed Integer, so rank and sex may be null; writeValue and readValue keep that null through
     * a parcel, where writeInt could not.
     */
    private Integer rank;
    private Integer sex;
    private List<MovingLineDetailDtos> movingLineDetailDtos;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public List<MovingLineDetailDtos> getMovingLineDetailDtos() {
        return movingLineDetailDtos;
    }

    public void setMovingLineDetailDtos(List<MovingLineDetailDtos> movingLineDetailDtos) {
        this.movingLineDetailDtos = movingLineDetailDtos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with the Parcel constructor below; adding or reordering
        // a field means changing both places identically.
        dest.writeString(this.faceUrl);
        dest.writeString(this.personId);
        dest.writeString(this.personName);
        dest.writeValue(this.rank);
        dest.writeValue(this.sex);
        // writeList stores each element as a Parcelable, which works because MovingLineDetailDtos
        // implements Parcelable.
        dest.writeList(this.movingLineDetailDtos);
    }

    /**
     * Public no-argument constructor for building an instance field by field through the setters.
     */
    public MovingLineResponse() {
    }

    protected MovingLineResponse(Parcel in) {
        this.faceUrl = in.readString();
        this.personId = in.readString();
        this.personName = in.readString();
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        // A fresh list is created before reading because readList appends into an existing list
        // rather than returning one.
        this.movingLineDetailDtos = new ArrayList<MovingLineDetailDtos>();
        // The class loader of the detail class lets the Parcel find its CREATOR when rebuilding
        // each element.
        in.readList(this.movingLineDetailDtos, MovingLineDetailDtos.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<MovingLineResponse> CREATOR = new Parcelable.Creator<MovingLineResponse>() {
        @Override
        public MovingLineResponse createFromParcel(Parcel source) {
            return new MovingLineResponse(source);
        }

        @Override
        public MovingLineResponse[] newArray(int size) {
            return new MovingLineResponse[size];
        }
    };

    @Keep
    public static class MovingLineDetailDtos implements Parcelable {

        private String captureId;
        private Integer captureTimes;
        private String channelName;
        private String recognitionTime;

        public String getCaptureId() {
            return captureId;
        }

        public void setCaptureId(String captureId) {
            this.captureId = captureId;
        }

        public Integer getCaptureTimes() {
            return captureTimes;
        }

        public void setCaptureTimes(Integer captureTimes) {
            this.captureTimes = captureTimes;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getRecognitionTime() {
            return recognitionTime;
        }

        public void setRecognitionTime(String recognitionTime) {
            this.recognitionTime = recognitionTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same ordering rule as the outer class: read order in the Parcel constructor must
            // mirror this write order.
            dest.writeString(this.captureId);
            // captureTimes is written with writeValue so a null count survives the round trip.
            dest.writeValue(this.captureTimes);
            dest.writeString(this.channelName);
            dest.writeString(this.recognitionTime);
        }

        public MovingLineDetailDtos() {
        }

        protected MovingLineDetailDtos(Parcel in) {
            this.captureId = in.readString();
            this.captureTimes = (Integer) in.readValue(Integer.class.getClassLoader());
            this.channelName = in.readString();
            this.recognitionTime = in.readString();
        }

        public static final Parcelable.Creator<MovingLineDetailDtos> CREATOR = new Parcelable.Creator<MovingLineDetailDtos>() {
            @Override
            public MovingLineDetailDtos createFromParcel(Parcel source) {
                return new MovingLineDetailDtos(source);
            }

            @Override
            public MovingLineDetailDtos[] newArray(int size) {
                return new MovingLineDetailDtos[size];
            }
        };
    }
}
