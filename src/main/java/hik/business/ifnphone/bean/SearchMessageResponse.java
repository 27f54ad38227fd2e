/*
 * Result of a conditional capture search, extending the pushed-message detail with rank, birthday
 * flag, region, message header, id and person type. It is Parcelable, but writeToParcel and the
 * Parcel constructor carry only rank, birthday, message id, person id and person type. After a
 * parcel round trip, regionId, messageHeader, id and the inherited detail fields are therefore
 * null.
 */
package hik.business.ifnphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * desc  : 条件搜索抓拍信息返回
 */

@Keep
public class SearchMessageResponse extends PushMsgRecordDetailDto implements Parcelable {

    private Integer rank;
    /**
     * Boxed Boolean, so three states are possible: true, false or null when absent.
     */
    private Boolean birthday;
    private String regionId;
    private String messageHeader;
    private Integer id;
    private Integer personType;

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Boolean getBirthday() {
        return birthday;
    }

    public void setBirthday(Boolean birthday) {
        this.birthday = birthday;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getMessageHeader() {
        return messageHeader;
    }

    public void setMessageHeader(String messageHeader) {
        this.messageHeader = messageHeader;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order and read back in the same order in the constructor below; only
        // these five values cross the parcel.
        dest.writeValue(this.rank);
        dest.writeValue(this.birthday);
        // Message id and person id live in the superclass, so they are reached through its getter
        // and setter rather than directly.
        dest.writeString(this.getMessageId());
        dest.writeString(this.getPersonId());
        dest.writeValue(this.personType);
    }

    /**
     * This is the only constructor declared, so it is the only way this class itself builds an
     * instance, here via CREATOR.
     */
    protected SearchMessageResponse(Parcel in) {
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.setMessageId(in.readString());
        this.setPersonId(in.readString());
        this.personType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this field by name when rebuilding SearchMessageResponse objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<SearchMessageResponse> CREATOR = new Parcelable.Creator<SearchMessageResponse>() {
        @Override
        public SearchMessageResponse createFromParcel(Parcel source) {
            return new SearchMessageResponse(source);
        }

        @Override
        public SearchMessageResponse[] newArray(int size) {
            return new SearchMessageResponse[size];
        }
    };
}
