/*
 * Builds the home page's grid of common menu entries inside a RecyclerView row and opens the entry
 * that is tapped. The constructor first runs loadItems, which sets maxItems and spanCount from
 * menuType, gathers and sorts the home menus, and drops pinned and whitelisted keys. When too many
 * remain, it trims them to the user's stored selection or to the first maxItems-1 and appends a
 * "more" item. Clicks go through openItem, and the "more" item starts MoreMenuActivity for a
 * result. refreshItems rebuilds the list from the keys stored in CommonMenuStore.
 */
package hik.business.bbg.appportal.home.adapter.assembly;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.HomeMenuImageAdapter;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.home.adapter.MenuItemBuilder;
import hik.business.bbg.appportal.home.cache.CommonMenuStore;
import hik.business.bbg.appportal.home.data.HomeMenuLoader;
import hik.business.bbg.appportal.home.more.MoreMenuActivity;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页通用功能菜单项的显示处理
 */
public class MenuViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private Fragment fragment;
    private List<HiMenu> menus;
    private List<String> homeKeys;
    private List<MenuItem2> items = new ArrayList<>();
    /**
     * Type 1 gives 3 columns and up to 9 cells, type 2 gives 4 columns and up to 8, and type 3
     * gives one column of up to 3 with the single-row adapter; any other value leaves maxItems at
     * 0 and spanCount at 1.
     */
    private int menuType = 0;
    private int maxItems = 0;


    private RecyclerView recyclerView;

    private HomeSingleMenuAdapter singleAdapter;
    private HomeMenuImageAdapter imageAdapter;
    private int spanCount = 1;

    public MenuViewHolder(@NonNull View itemView, Context context, Fragment fragment, int menuType) {
        super(itemView);
        this.menuType = menuType;
        this.context = context;
        this.fragment = fragment;
        // loadItems must run before the GridLayoutManager is built, since it is what sets
        // spanCount; otherwise the grid would always have one column.
        loadItems();
        recyclerView = itemView.findViewById(R.id.menu_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // Only type 3 uses HomeSingleMenuAdapter; every other type gets the image adapter with the
        // eight-block item layout, so imageAdapter stays null for type 3.
        if (this.menuType == 3) {
            singleAdapter = new HomeSingleMenuAdapter(context);
            recyclerView.setAdapter(singleAdapter);
            recyclerView.setHasFixedSize(true);
            singleAdapter.setItems(items);
            singleAdapter.setOnItemClickListener((parent, view, position, id) -> onSingleItemClick(parent, view, position, id));

        } else {
            imageAdapter = new HomeMenuImageAdapter(context, R.layout.bbg_appportal_item_eight_block_menu);
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setHasFixedSize(true);
            imageAdapter.setItems(items);
            imageAdapter.setOnItemClickListener((parent, view, position, id) -> onImageItemClick(parent, view, position, id));
        }
    }


    /**
     * Both click handlers use only the position and hand it to openItem.
     */
    private void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(position);

    }

    private void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(position);

    }





    private void loadItems() {
        if (menuType == 2) {
            maxItems = 8;
            spanCount = 4;
        }
        if (menuType == 1) {
            maxItems = 9;
            spanCount = 3;
        }
        if (menuType == 3) {
            maxItems = 3;
            spanCount = 1;
        }

        // 获取首页固定显示的菜单keys
        if (!AssetConfig.isHomePageContentEmpty()) {
            homeKeys = AssetConfig.getConfig().getConfig().getHomePageContent();
        }
        // 加载首页所有菜单
        menus = HomeMenuLoader.loadHomeMenus();
        // 排序
        Collections.sort(menus, (e1, e2) -> compareMenus(e1, e2));

        // Keys shown elsewhere on the home page and the guide whitelist are merged into one list
        // of keys to leave out of this grid.
        List<String> tempExcludeKeys = new ArrayList<>();
        if (homeKeys != null) {
            tempExcludeKeys.addAll(homeKeys);
        }
        if (!GuideConfig.WhiteListConfig.whiteList.isEmpty()) {
            tempExcludeKeys.addAll(GuideConfig.WhiteListConfig.whiteList);
        }
        // 获取全部菜单项（除了钉住的和白名单中的）
        items.addAll(MenuItemBuilder.itemsExcludingKeys(menus, tempExcludeKeys));

        // 按配置文件中的首页菜单keys筛选并排序菜单项
        if (!AssetConfig.isHomeMenuContentEmpty()) {
            List<String> menuKeys = AssetConfig.getConfig().getConfig().getHomeMenuContent();
            List<MenuItem2> selMenus = MenuItemBuilder.selectItemsByKeys(items, menuKeys);
            items.clear();
            items.addAll(selMenus);
        }

        LogUtils.debug("initData::menuType = " + menuType + " " + maxItems + " " + items.size());
        // When more items remain than fit, the grid shows maxItems-1 menus and a trailing "more"
        // cell. For example, type 2 with 12 items and no stored keys keeps the first 7 and adds
        // "more", for 8 cells.
        if (items.size() > maxItems) {
            CommonMenuStore commonMenuStore = new CommonMenuStore(context);
            HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
            String userName = "";
            if (account == null) { // 退出登录，关闭所有activity
                HiFrameworkApplication.getInstance().killAllActivity();
                AppUtils.logout(context);
            } else {
                userName = account.getAccountName();
            }

            // A non-empty stored selection for this user decides which items stay, and the result
            // is written back so the store matches what is shown.
            List<String> menuKeys = commonMenuStore.loadMenuKeys(userName);
            if (!menuKeys.isEmpty()) {
                List<MenuItem2> selectItems = MenuItemBuilder.selectItemsByKeys(items, menuKeys);
                items.clear();
                items.addAll(selectItems);
                commonMenuStore.saveMenuItems(userName, items);
                // Type 2 marks the "more" item that openItem recognises.
                items.add(new MenuItem2(2));
            } else {
                // The copy is needed because subList is a view over items, and items is cleared on
                // the next line.
                List<MenuItem2> oldItems = new ArrayList<>(items);
                items.clear();
                items.addAll(oldItems.subList(0, maxItems - 1));
                commonMenuStore.saveMenuItems(userName, items);
                items.add(new MenuItem2(2));
            }
            commonMenuStore.close();
        }
    }

    /**
     * Orders menus by key in natural String order, so "a2" sorts before "b1".
     */
    private static int compareMenus(HiMenu a, HiMenu b) {
        return a.getKey().compareTo(b.getKey());
    }

    /**
     * Type 2 opens the more page. Type 1 first asks the framework to start the menu's own activity
     * by key, and if that reports failure it falls back to MainFragmentContentActivity with the
     * key under "menuKey". Other types do nothing.
     */
    private void openItem(int position) {
        if (items.get(position).type == 2) {
            LogUtils.debug("position "+position + ", 更多。。。。");
            openMoreMenu();
        } else if (items.get(position).type == 1) {
            String key = items.get(position).menu.getKey();
            LogUtils.debug("position "+position + ",key "+ key);
            boolean isStarted = HiMenuManager.getInstance().startMenuActivity(context, key);
            if (!isStarted) {
                Intent toFragmentMenuContent = new Intent(context, MainFragmentContentActivity.class);
                toFragmentMenuContent.putExtra("menuKey", key);
                context.startActivity(toFragmentMenuContent);
            }
        }
    }

    private void openMoreMenu() {
        Intent intent = new Intent(context, MoreMenuActivity.class);
        // The more page is told one fewer than maxItems, which matches the slots left beside the
        // "more" cell; the result returns to the fragment under request code 10100.
        intent.putExtra("KEY_MAX_SUPPORT_MENU", maxItems - 1);
        fragment.startActivityForResult(intent, 10100);
    }



    /**
     * Returns at once for type 3, which has no image adapter. Unlike loadItems, it selects
     * straight from all home menus by the stored keys, without the pinned, whitelist or config
     * filtering.
     */
    public void refreshItems(int resultCode) {
        if (imageAdapter == null) {
            return;
        }
        CommonMenuStore commonMenuStore = new CommonMenuStore(context);
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        String userName = "";
        if (account == null) { // 退出登录，关闭所有activity
            HiFrameworkApplication.getInstance().killAllActivity();
            AppUtils.logout(context);
        } else {
            userName = account.getAccountName();
        }

        List<String> menuKeys = commonMenuStore.loadMenuKeys(userName);
        // 获取首页全部菜单
        List<HiMenu> menus = HomeMenuLoader.loadHomeMenus();
        // 根据储存的keys 更新 items
        items.clear();
        items.addAll(MenuItemBuilder.selectItemsByKeys(menus, menuKeys));
        // 末尾添加"更多"项
        items.add(new MenuItem2(2));
        commonMenuStore.close();
        imageAdapter.setItems(items);

    }

}
