package hik.common.hi.framework.menu.entity;

/**
 * Stand-in for the vendor framework's menu: a module's menu key and the names of its images.
 */
public class HiMenu {

    private final String key;
    private final String moduleName;
    private final String image;
    private final String tabImage;

    public HiMenu(String key, String moduleName, String image, String tabImage) {
        this.key = key;
        this.moduleName = moduleName;
        this.image = image;
        this.tabImage = tabImage;
    }

    public String getKey() {
        return key;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getImage() {
        return image;
    }

    public String getTabImage() {
        return tabImage;
    }
}
