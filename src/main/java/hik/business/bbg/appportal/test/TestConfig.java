/*
 * Static switches and sample account values shared as plain mutable globals for the test screens;
 * every field is public, non-final and read or changed by whatever code uses it.
 */
package hik.business.bbg.appportal.test;

public class TestConfig {

    public static boolean enabled = false;

    public static boolean secure = false;

    public static int retryCount = 0;

    public static int timeout = 0;

    public static boolean autoLogin = false;

    /**
     * Nested holder grouping the login details (user, password, host, port, phone and a debug
     * flag) that test code can read or overwrite at runtime.
     */
    public final static class Account {
        public static String username = "admin";
        public static String password = "YOUR_PASSWORD";
        public static String host = "10.19.131.89";
        public static String port = "443";
        public static String phone = "10000000000";
        public static boolean debug = false;
    }
}
