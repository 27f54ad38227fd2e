package hik.common.hi.framework.modulecompiler.info;

/**
 * Stand-in for the vendor framework's menu record of a module proxy: key, image and tab image.
 */
public class MenuProxyInfo {

    private final String menuKey;
    private final String menuImage;
    private final String menuTabImage;

    public MenuProxyInfo(String menuKey, String menuImage, String menuTabImage) {
        this.menuKey = menuKey;
        this.menuImage = menuImage;
        this.menuTabImage = menuTabImage;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getMenuTabImage() {
        return menuTabImage;
    }
}
