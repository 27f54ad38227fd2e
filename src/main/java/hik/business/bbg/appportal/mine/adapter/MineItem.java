package hik.business.bbg.appportal.mine.adapter;

import android.view.View;

/**
 * One row of the "mine" page: the user header, a portal entry or a row supplied by a module.
 */
public class MineItem {
    public static final int TYPE_USER_ITEM = 1;
    public static final int TYPE_PORTAL_ITEM = 2;
    public static final int TYPE_MODULE_ITEM = 3;

    /**
     * 1 header (userItem), 2 portal entry (portalItem), 3 module row (moduleItem).
     */
    public int type;
    /**
     * Marks the first row of a group; the adapter shows a group gap above it.
     */
    public boolean firstGroupItem = false;
    public UserItem userItem;
    public PortalItem portalItem;
    public ModuleItem moduleItem;

    public MineItem(int type) {
        this.type = type;
        // All parts are always created, so callers fill the one matching the type without a null
        // check.
        userItem = new UserItem();
        portalItem = new PortalItem();
        moduleItem = new ModuleItem();
    }

    public static class UserItem {
        public String name = "";
        /**
         * Server address shown under the name, "address:port".
         */
        public String address = "";
    }

    public static class PortalItem {
        public int imageRes = 0;
        public String text = "";
    }

    public static class ModuleItem {
        /**
         * Hosted in the row container by the adapter.
         */
        public View view;
        public String moduleName;
        public String menuKey;
    }
}
