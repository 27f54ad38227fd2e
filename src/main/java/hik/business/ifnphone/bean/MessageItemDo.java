package hik.business.ifnphone.bean;

import androidx.annotation.Keep;

/**
 * The person a pushed message is about: id and type (1 customer, 2 blacklist).
 */
@Keep
public class MessageItemDo {

    private String personId;
    private Integer personType;

    public String getPersonId() {
        return personId;
    }

    public Integer getPersonType() {
        return personType;
    }
}
