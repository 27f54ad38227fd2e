/*
 * Turns the guide's ordered block list into home-page assembly items and chooses the menu block's
 * layout. Block keys are filtered against the menus from HomeMenuLoader, and each kept key maps to
 * an AssemblyItem. The layout depends on banners, on the home item count left after the asset
 * config's exclude and include lists, and on whether a home menu follows the menu block. All
 * methods are static and reload menus and config on each call.
 */
package hik.business.bbg.appportal.menu;

import android.content.Context;
import android.view.View;

import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.home.adapter.MenuItemBuilder;
import hik.business.bbg.appportal.home.adapter.assembly.AssemblyItem;
import hik.business.bbg.appportal.home.data.HomeMenuLoader;
import hik.business.bbg.appportal.util.MenuUtils;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper for Portal menu related operations.
 *
 */
public class PortalMenuHelper {
    /**
     * Walks blockList in order, keeping the three special block keys plus any key naming a loaded
     * home menu, dropping others and keeping duplicates. Example: blockList [head, m1, x, menu]
     * with home menus {m1} gives [head, m1, menu].
     */
    public static List<String> getFilteredMenuKeys() {
        List<String> keys = new ArrayList<>();
        List<String> menuKeys = MenuUtils.getMenuKeys(HomeMenuLoader.loadHomeMenus());
        for (int i = 0; i < GuideConfig.BlockConfig.blockList.size(); i++) {
            if (GuideConfig.BlockConfig.menuBlockKey.equals(GuideConfig.BlockConfig.blockList.get(i))) {
                keys.add(GuideConfig.BlockConfig.menuBlockKey);
            } else if (GuideConfig.BlockConfig.footBlockKey.equals(GuideConfig.BlockConfig.blockList.get(i))) {
                keys.add(GuideConfig.BlockConfig.footBlockKey);
            } else if (GuideConfig.BlockConfig.headBlockKey.equals(GuideConfig.BlockConfig.blockList.get(i))) {
                keys.add(GuideConfig.BlockConfig.headBlockKey);
            } else if (menuKeys.contains(GuideConfig.BlockConfig.blockList.get(i))) {
                keys.add((GuideConfig.BlockConfig.blockList.get(i)));
            }
        }
        return keys;
    }

    /**
     * Returns null when a plain menu key has no extra view from HiMenuManager, so callers must
     * skip null items.
     */
    public static AssemblyItem createAssemblyItem(Context context, String key) {
        if (GuideConfig.BlockConfig.menuBlockKey.equals(key)) {
            AssemblyItem menuAssemblyItem = new AssemblyItem(1);
            // Only the menu block carries a layout type, recomputed from current banners and home
            // items on every call.
            menuAssemblyItem.settings.layoutType = getAssemblyType();
            return menuAssemblyItem;
        }

        if (GuideConfig.BlockConfig.footBlockKey.equals(key)) {
            return new AssemblyItem(3);
        }

        if (GuideConfig.BlockConfig.headBlockKey.equals(key)) {
            return new AssemblyItem(2);
        }

        AssemblyItem entryAssemblyItem = new AssemblyItem(0);
        entryAssemblyItem.content.key = key;
        View view = HiMenuManager.getInstance().getMenuExtraView(context, entryAssemblyItem.content.key);
        if (view == null) {
            return null;
        }
        entryAssemblyItem.content.view = view;
        return entryAssemblyItem;
    }


    /**
     * Banners with three or fewer home items take priority; otherwise a home menu placed after the
     * menu block gives 2, else 1. Example: a non-empty banner list and a count of 2 give 3 even
     * when menus follow the menu block.
     */
    public static int getAssemblyType() {
        if (!GuideConfig.BannerConfig.bannerList.isEmpty() && getHomeItemCount() <= 3) {
            return 3;
        }
        if (hasMenuAfterDefault()) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取首页主题总数量
     */
    public static int getHomeItemCount() {
        List<MenuItem2> allItems = new ArrayList<>();

        List<HiMenu> allMenu = HomeMenuLoader.loadHomeMenus();

        List<String> frequentIds = new ArrayList<>();
        // isHomePageContentEmpty reads only the cached config, so this exclusion applies only
        // after AssetConfig.getConfig has loaded.
        if (!AssetConfig.isHomePageContentEmpty()) {
            frequentIds = AssetConfig.getConfig().getConfig().getHomePageContent();
        }


        // 按菜单key排序
        Collections.sort(allMenu, (o1, o2) -> {
            return compareMenuKeys(o1, o2);
        });

        List<String> removeIds1 = new ArrayList<>();
        removeIds1.addAll(frequentIds);
        if (!GuideConfig.WhiteListConfig.whiteList.isEmpty()) {
            removeIds1.addAll(GuideConfig.WhiteListConfig.whiteList);
        }

        allItems.addAll(MenuItemBuilder.itemsExcludingKeys(allMenu, removeIds1));

        // When home menu content is configured, the count covers only the items that
        // selectItemsByKeys picks out by those keys.
        if (!AssetConfig.isHomeMenuContentEmpty()) {
            List<MenuItem2> fre = MenuItemBuilder.selectItemsByKeys(allItems, AssetConfig.getConfig().getConfig().getHomeMenuContent());
            allItems.clear();
            allItems.addAll(fre);
        }

        return allItems.size();
    }

    private static int compareMenuKeys(HiMenu key1, HiMenu key2) {
        String k1 = key1.getKey();
        String k2 = key2.getKey();
        return k1.compareTo(k2);
    }


    /**
     * 菜单区块之后是否还有首页菜单
     */
    public static boolean hasMenuAfterDefault() {
        List<String> allKeys = MenuUtils.getMenuKeys(HomeMenuLoader.loadHomeMenus());
        boolean find1 = false;
        boolean find2 = false;
        // find1 turns on at the first menu block entry, and only home menu keys seen after it set
        // the result. Example: [menu, head, m1] with home menu m1 gives true, while [m1, menu]
        // gives false.
        for (int i = 0; i < GuideConfig.BlockConfig.blockList.size(); i++) {
            if (GuideConfig.BlockConfig.menuBlockKey.equals(GuideConfig.BlockConfig.blockList.get(i))) {
                find1 = true;
            } else if (find1) {
                if (allKeys.contains(GuideConfig.BlockConfig.blockList.get(i))) {
                    find2 = true;
                }
            }

        }
        return find2;
    }


    /**
     * 区块列表为空，或只有菜单区块且首页主题数量大于3
     */
    public static boolean isOnlyScanEntry() {
        // An empty block list counts as scan-only without loading any menus.
        if (GuideConfig.BlockConfig.blockList.isEmpty()) {
            return true;
        }
        List<String> keys = getFilteredMenuKeys();
        int count = getHomeItemCount();
        // Otherwise true only when the filtered blocks reduce to the menu block alone and more
        // than three home items remain.
        return keys.size() == 1 && GuideConfig.BlockConfig.menuBlockKey.equals(keys.get(0)) && count > 3;
    }
}
