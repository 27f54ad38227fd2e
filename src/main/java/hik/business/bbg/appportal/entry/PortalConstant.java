/*
 * Holds two writable static strings, keyName and keyValue, shared across the process under
 * Shared.Values.
 */
package hik.business.bbg.appportal.entry;

import androidx.annotation.Keep;

/**
 * APP公有常量
 *
 */
@Keep
public class PortalConstant {

    public static final class Shared {

        public static final class Values {

            public static String keyName = "";

            public static String keyValue = "";
        }

    }

}
