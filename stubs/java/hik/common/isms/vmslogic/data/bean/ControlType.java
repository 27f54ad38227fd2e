package hik.common.isms.vmslogic.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the vendor vmslogic control types: marks a String naming a player control.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ControlType {
}
