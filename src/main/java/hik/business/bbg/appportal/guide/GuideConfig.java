/*
 * Holds the portal's settings as public static fields grouped in nested classes; other code reads
 * and reassigns them directly instead of using instances. Defaults point at bundled resources: the
 * splash image, guide pages, dot images, and the enter button's text, background and color. Other
 * groups hold lists (banners, white list, block list, menu items, keywords), server and
 * version-check settings, login state and mode, and the scan target activity. Because every field
 * is static, a value set once is seen by all later readers in the process.
 */
package hik.business.bbg.appportal.guide;

import android.content.Context;

import androidx.annotation.StringRes;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.qrcode.view.QRActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 配置
 * <p/>
 */
public class GuideConfig {

    public static int loadingBg = R.mipmap.bbg_appportal_loading_bg;
    public static int launcherIcon = R.mipmap.bbg_appportal_ic_launcher;
    public static String channelName = null;
    /**
     * Resource ids of the guide images in display order. GuideActivity creates one page and one
     * dot per entry, and skips the guide entirely when this is null or empty.
     */
    public static int[] guidePages = new int[]{
            R.mipmap.bbg_appportal_guide_1, R.mipmap.bbg_appportal_guide_2, R.mipmap.bbg_appportal_guide_3,
    };

    public static boolean isGuideShown = false;
    public static TestServerConfig testServerConfig = new TestServerConfig();
    public static TargetConfig customScan = new TargetConfig();
    /**
     * scanConfig and customScan refer to the same TargetConfig instance. TargetConfig has only
     * static fields, so every instance sees the same targetActivity and isNeedLogin.
     */
    public static TargetConfig scanConfig = customScan;
    public static LoginConfig customTitleBar = new LoginConfig();
    public static MenuConfig mineMenu = new MenuConfig();

    public static class BannerConfig {
        public static List<BannerItem> bannerList = new ArrayList<>();

        public static class BannerItem {
            /**
             * icon name url
             */
            public String icon;
            public String name;
            public String url;
            public String menuKey;
            public String iconName;
            public String description;
        }

    }

    public static class WhiteListConfig {
        public static List<String> whiteList = new ArrayList<>();
    }

    public static class BlockConfig {
        /**
         * 禁用服务
         */
        public static List<String> blockList = new ArrayList<>();
        public static String headBlockKey = "APPPORTAL_HEAD_BLOCK";
        public static String menuBlockKey = "APPPORTAL_MENU_BLOCK";
        public static String footBlockKey = "APPPORTAL_FOOT_BLOCK";
    }

    public static class MenuConfig {
        public static class MenuItem2 {
            public String key;
            public boolean firstGroup;
            public String itemName;
            public boolean enabled;
        }

        public static class MenuTab {
            public static int tabIndex = 1;
        }

        public static List<MenuItem2> menuItems = new ArrayList<>();
    }

    public static class EnterConfig {
        /**
         * enterText is resolved from the application's string resources when EnterConfig is first
         * initialized, so HiFrameworkApplication.getInstance() must return the running application
         * by then.
         */
        public static String enterText = HiFrameworkApplication.getInstance().getString(R.string.bbg_appportal_enter_app);
        public static int enterBg = R.mipmap.bbg_appportal_guide_enter_bg;
        public static int enterColor = R.color.hui_brand;
    }

    public static class AgreementConfig {
        public static boolean autoShow = true;
        @StringRes
        public static int userAgreementRes = R.string.bbg_appportal_user_agreement;
    }


    /**
     * When a VersionDelegate is constructed, distributionAddress becomes its Retrofit base URL, so
     * a later change does not reach a delegate that already exists. Retrofit requires this base
     * URL to end with '/'.
     */
    public static class ServerConfig {
        public static String appId = "";
        public static String appSecret = "";
        public static String branchSign = "";
        public static String platform = "";
        /** Where the version check asks for the newest version. */
        public static String distributionAddress = "https://distribution.example/api/1.0/";
    }

    public static class TextConfig {
        /**
         * text is sent as the branchSign query parameter of every request VersionDelegate makes.
         */
        public static String text = "";
    }

    public static class LoginConfig {
        public static boolean isLogged = false;
        public static String cacheKey = "key";
    }

    public static class DotConfig {
        /**
         * GuideActivity swaps dot images between these two to mark the current page.
         */
        public static int defaultDot = R.mipmap.bbg_appportal_guide_default_dot;
        public static int selectDot = R.mipmap.bbg_appportal_guide_select_dot;
    }

    public static class TestServerConfig {
        // 是否启用测试服务
        public static boolean useTestServer = false;
        public static boolean debugMode = false;
        public static String testPort = "88";
        public static String serverVersion = "1.2.2.3";
        public static String testPassword = "1234";
        public static String protocol = "http";
    }

    public static class TargetConfig {
        // 目标Activity
        public static Class<? extends Context> targetActivity = QRActivity.class;
        // 是否需要登陆之后跳转到目标Activity 默认不登陆
        public static boolean isNeedLogin = false;
    }

    public static class LoginModeConfig {
        /**
         * mode starts at 0, which matches neither modeFirst nor modeSecond until something assigns
         * it.
         */
        public static int modeFirst = 1;
        public static int modeSecond = 2;
        public static Map<String, Integer> modeMap = new HashMap<>();
        public static int mode;
    }

    public static class KeywordConfig {
        public static List<String> keywordList = new ArrayList<>();
    }
}
