package hik.business.bbg.appportal.util;

import androidx.annotation.StringRes;

import java.util.regex.Pattern;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Checks of the server address and port typed on the login screens.
 */
public final class AddressUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern HOST_NAME = Pattern.compile(
            "([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");
    private static final Pattern DIGITS_AND_DOTS = Pattern.compile("[\\d.]+");

    private AddressUtil() {
    }

    /**
     * True for a host: a dotted IPv4 address, or a host name.
     */
    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        String host = address.trim();
        if (DIGITS_AND_DOTS.matcher(host).matches()) {
            return IPV4.matcher(host).matches();
        }
        return HOST_NAME.matcher(host).matches();
    }

    /**
     * True when the address is a bare host: no scheme, port, path or spaces.
     */
    public static boolean isValidAddressFormat(String address) {
        return address != null && !address.contains("://") && !address.contains(":")
                && !address.contains("/") && !address.trim().contains(" ");
    }

    /**
     * The port as a number, or the default when it is not one.
     */
    public static int parsePort(String port, int defaultValue) {
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static String getString(@StringRes int resId) {
        return HiFrameworkApplication.getInstance().getString(resId);
    }
}
