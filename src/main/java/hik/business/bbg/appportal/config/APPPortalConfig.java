package hik.business.bbg.appportal.config;

import java.util.List;

/**
 * The portal's configuration, read by Gson from the asset b_bbg_appportal.json:
 * {"config": {loginMode, title, homePageContent, homeMenuContent, scanQRCode, about, addMineItem,
 * menuList, organization}}.
 */
public class APPPortalConfig {

    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {
        /** "account" and/or "sms". */
        private List<String> loginMode;
        private String title;
        /** Menu keys shown as bottom tabs. */
        private List<String> homePageContent;
        /** Menu keys shown on the home page. */
        private List<String> homeMenuContent;
        private ScanQRCode scanQRCode;
        private About about;
        private List<AddMineItem> addMineItem;
        private List<Menus> menuList;
        private Organization organization;

        public List<String> getLoginMode() {
            return loginMode;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getHomePageContent() {
            return homePageContent;
        }

        public List<String> getHomeMenuContent() {
            return homeMenuContent;
        }

        public ScanQRCode getScanQRCode() {
            return scanQRCode;
        }

        public About getAbout() {
            return about;
        }

        public List<AddMineItem> getAddMineItem() {
            return addMineItem;
        }

        public List<Menus> getMenuList() {
            return menuList;
        }

        public Organization getOrganization() {
            return organization;
        }

        public static class ScanQRCode {
            private boolean visible;
            /** Delegates (class names) that receive scan results. */
            private List<String> modulePackages;

            public boolean isVisible() {
                return visible;
            }

            public List<String> getModulePackages() {
                return modulePackages;
            }
        }

        public static class About {
            private String desc;

            public String getDesc() {
                return desc;
            }
        }

        public static class Organization {
            private boolean visible;
            private String menuKey;

            public boolean isVisible() {
                return visible;
            }

            public String getMenuKey() {
                return menuKey;
            }
        }

        /** A module row to add to the mine page. */
        public static class AddMineItem {
            public String menuKey;
            public String moduleName;
        }

        /** Overrides of a menu's images and text. */
        public static class Menus {
            public String key;
            public String tabImage;
            public String image;
            public String text;
        }
    }
}
