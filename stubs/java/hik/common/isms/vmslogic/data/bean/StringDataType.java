package hik.common.isms.vmslogic.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the vendor vmslogic string data types: marks an int naming a text a player keeps.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StringDataType {
    int CAMERA_INDEX_CODE = 1;
}
