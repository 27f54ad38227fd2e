/*
 * Collects the portal's fixed strings and a little mutable device state as static nested classes,
 * reached by paths such as MyConfig.SP_KEY.SETTING.PUSH_SWITCH. Most key constants hold a string
 * equal to their own name, and DEVICE is the only group here with writable fields.
 */
package hik.business.bbg.appportal.config;

public class MyConfig {

    public static class Portal {
        public static final String MODULE_NAME_HOME = "appportal-home";
    }

    public static class DEVICE {
        /**
         * Process-wide static flags that start false and keep whatever was last written.
         */
        public static boolean isSupportFinger;
        public static boolean hasEnrolledFingerprints;

        /**
         * Resets both flags together, so after this call hasEnrolledFingerprints cannot read true
         * while isSupportFinger reads false.
         */
        public static void setNotSupport() {
            isSupportFinger = false;
            hasEnrolledFingerprints = false;
        }
    }


    public static class SP_KEY {

        public static final String USER_NAME = "USER_NAME";
        public static final String PASSWORD = "PASSWORD";
        public static final String IS_FIRST_START = "IS_FIRST_START";
        public static final String VERIFY_RECOVER_TIME = "VERIFY_RECOVER_TIME";
        public static final String IS_NEED_VERIFY = "IS_NEED_VERIFY";
        public static final String ADDRESS = "ADDRESS";
        public static final String PORT = "PORT";
        public static final String PHONE_NO = "PHONE_NO";
        public static final String AUTO_LOGIN_TICKET = "AUTO_LOGIN_TICKET";

        public static final String RECENT_LOGIN_MODE = "RECENT_LOGIN_MODE";

        // Scheme
        public static final String PROXY_SCHEME = "PROXY_SCHEME";

        public static class LOGIN_MODE_VALUE {
            public static final String SMS = "SMS";
            public static final String ACCOUNT = "ACCOUNT";
        }


        public static class SETTING {
            public static final String PUSH_SWITCH = "PUSH_SWITCH";
            public static final String FINGER_LOGIN = "FINGER_LOGIN";
        }


        public static class VERSION {
            public static final String MIN_VERSION = "MIN_VERSION"; // 最低版本
            public static final String STORE_VERSION = "STORE_VERSION"; // 商店版本
            public static final String IGNORE_VERSION = "IGNORE_VERSION"; // 忽略版本
        }

        public static class CAS_PLATFORM {
            public static final String CAS_GSON = "CAS_GSON";
            public static final String IS_CASCADE = "IS_CASCADE";
            public static final String CAS_INDEX_CODE = "CAS_INDEX_CODE";
            public static final String CAS_NAME = "CAS_NAME";
        }

        public static class TIME_DIFF {
            /**
             * The stored string differs from the constant's name by a prefix the other keys lack,
             * so refer to this key through the constant rather than by its name.
             */
            public static final String SWITCH_ON_OFF = "SP_SWITCH_ON_OFF";
        }

    }
}
