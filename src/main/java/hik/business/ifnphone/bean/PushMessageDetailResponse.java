/*
 * Adds header, sex, birthday, rank, certificate number and region to the inherited record detail
 * and makes the object Parcelable. Only some fields cross the parcel: the inherited message,
 * person, capture and picture values, plus header, sex, rank and region. Birthday and certificate
 * number come back null on the other side.
 */
package hik.business.ifnphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * desc  : 推送消息详情返回; handed to the moving line screen as a Parcelable.
 */
@Keep
public class PushMessageDetailResponse extends PushMsgRecordDetailDto implements Parcelable {

    private String messageHeader;
    private Integer sex;
    private Boolean birthday;
    private Integer rank;
    private String certificateNo;
    private String regionId;

    public String getMessageHeader() {
        return messageHeader;
    }

    public Integer getSex() {
        return sex;
    }

    public Boolean getBirthday() {
        return birthday;
    }

    public Integer getRank() {
        return rank;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getRegionId() {
        return regionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields the moving line screen reads; the constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessageId());
        dest.writeString(getPersonId());
        dest.writeString(getCaptureTime());
        dest.writeString(getPicUrl());
        dest.writeString(getCaptureUrl());
        dest.writeString(messageHeader);
        // writeValue is used for the Integer fields so a null survives the trip, which writeInt
        // could not carry.
        dest.writeValue(sex);
        dest.writeValue(rank);
        dest.writeString(regionId);
        dest.writeString(getPersonName());
    }

    protected PushMessageDetailResponse(Parcel in) {
        // Reads must follow the write order exactly, since a field added on one side only shifts
        // every later value.
        setMessageId(in.readString());
        setPersonId(in.readString());
        setCaptureTime(in.readString());
        setPicUrl(in.readString());
        setCaptureUrl(in.readString());
        messageHeader = in.readString();
        // readValue gives back null when null was written.
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        rank = (Integer) in.readValue(Integer.class.getClassLoader());
        regionId = in.readString();
        setPersonName(in.readString());
    }

    /**
     * Android looks up this static field by name to rebuild the object from a parcel.
     */
    public static final Creator<PushMessageDetailResponse> CREATOR = new Creator<PushMessageDetailResponse>() {
        @Override
        public PushMessageDetailResponse createFromParcel(Parcel source) {
            return new PushMessageDetailResponse(source);
        }

        @Override
        public PushMessageDetailResponse[] newArray(int size) {
            return new PushMessageDetailResponse[size];
        }
    };
}
