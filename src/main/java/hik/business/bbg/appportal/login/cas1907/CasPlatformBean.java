/*
 * Holds one platform name with a default value and prints it in toString.
 */
package hik.business.bbg.appportal.login.cas1907;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CasPlatformBean {
    public String platformName = "SSS";

    @NonNull
    @Override
    public String toString() {

        return "platformName " + platformName;
    }
}
