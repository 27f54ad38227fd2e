/*
 * Holds the state of the "more" menu screen: the user's commonly-used menu keys and items, and the
 * full menu list with each entry marked as in or out of that set. Loading reads the saved keys
 * from a CommonMenuStore for the current account, then builds the full list sorted by key, leaving
 * out home-page and whitelist keys. Edits change menus, commonlyKeys and allMenus together and
 * refresh the view. saveEdit writes the keys back and takes a new snapshot, while cancelEdit
 * restores the last snapshot.
 */
package hik.business.bbg.appportal.home.more;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.MenuUtils;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.home.adapter.MenuItemBuilder;
import hik.business.bbg.appportal.home.cache.CommonMenuStore;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "更多"界面数据加载
 */
public class MoreMenuPresenter {

    /**
     * 常用菜单
     */
    public List<MenuItem2> menus;
    /**
     * 全部菜单
     */
    public List<MenuItem2> allMenus;
    /**
     * Upper bound on the commonly-used list, checked only when adding; the activity overwrites it
     * from its intent.
     */
    public int maxMenus = 8;

    /**
     * Opened in loadMenus and closed by release; saveEdit needs it still open.
     */
    private CommonMenuStore repository;
    private Activity activity;
    /**
     * 常用矩阵
     */
    private List<String> commonlyKeys;
    /**
     * 主页显示菜单 (矩阵\小格子)
     */
    private List<String> homePageKeys;
    private MoreMenuView view;
    private MenuSnapshot snapshot;
    // 1: 普通模式, 2: 编辑模式
    private int mode = 1;
    private APPPortalConfig config;

    public MoreMenuPresenter(Activity activity) {
        this.activity = activity;
        snapshot = new MenuSnapshot();
    }

    public void release() {
        if (repository != null) {
            repository.close();
            repository = null;
        }
    }

    public void setView(MoreMenuView view) {
        this.view = view;
    }

    /**
     * 将已保存的常用菜单取出
     */
    public void loadMenus() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        String userName;
        // With no logged-in account, it logs out and closes all activities except login, yet still
        // loads the keys stored under an empty user name.
        if (account == null) {
            AppUtils.logout(activity);
            HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
            userName = "";
        } else {
            userName = account.getAccountName();
        }
        repository = new CommonMenuStore(activity);
        menus = new ArrayList<>();
        //已保存的常用菜单
        commonlyKeys = new ArrayList<>();
        commonlyKeys.addAll(repository.loadMenuKeys(userName));
        // Each saved key becomes a type 3 item whose menu is looked up by key, keeping the saved
        // order.
        for (int index = 0; index < commonlyKeys.size(); index++) {
            MenuItem2 item = new MenuItem2(3);
            item.menu = MenuUtils.findMenuByKey(commonlyKeys.get(index));
            menus.add(item);
        }
    }

    /**
     * 加载全部菜单
     */
    public void loadAllMenus() {
        config = AssetConfig.getConfig();
        allMenus = new ArrayList<>();
        homePageKeys = new ArrayList<>();
        if (!AssetConfig.isHomePageContentEmpty()) {
            homePageKeys = AssetConfig.getConfig().getConfig().getHomePageContent();
        }
        List<HiMenu> data = HiMenuManager.getInstance().getMenuArray();
        // Sorts ascending by key string, so keys b, a, c come out as a, b, c.
        Collections.sort(data, (o1, o2) -> {
            return compareMenus(o1, o2);
        });
        List<String> rmList = new ArrayList<>();
        rmList.addAll(homePageKeys);
        if (!GuideConfig.WhiteListConfig.whiteList.isEmpty()) {
            rmList.addAll(GuideConfig.WhiteListConfig.whiteList);
        }
        allMenus.addAll(MenuItemBuilder.itemsExcludingKeys(data, rmList));
        // commonlyKeys is null here when loadMenus has not run first; both lists are then reset to
        // empty and a toast is shown.
        if (commonlyKeys == null || allMenus == null) {
            commonlyKeys = new ArrayList<>();
            allMenus = new ArrayList<>();
            Toast.makeText(activity, activity.getString(R.string.isms_portal_mobile_abnormal), Toast.LENGTH_SHORT).show();
        }
        //全部菜单中的常用菜单高亮显示
        for (int index = 0; index < allMenus.size(); index++) {
            // Type 3 marks an entry already in the commonly-used set and type 4 one that is not;
            // add and remove flip this through updateMenuState.
            if (commonlyKeys.contains(allMenus.get(index).menu.getKey())) {
                allMenus.get(index).type = 3;
            } else {
                allMenus.get(index).type = 4;
            }
        }
    }

    private static int compareMenus(HiMenu o1, HiMenu o2) {
        return o1.getKey().compareTo(o2.getKey());
    }

    /**
     * 常用菜单移除
     *
     * @param menuKey 菜单KEY
     */
    public void removeCommonly(String menuKey) {
        LogUtils.debug("(-)commonly menuKey = " + menuKey);
        // Refuses to remove the last remaining item, so this path never empties the list.
        if (menus.size() == 1) {
            LogUtils.debug("至少保留一个");
            view.showToast(activity.getString(R.string.bbg_appportal_keep_at_least));
            return;
        }
        int pos = 0;
        // Finds the item's index by key; for keys a, b, c, removing b gives pos 1.
        for (int i = 0; i < menus.size(); i++) {
            if (menuKey.equals(menus.get(i).menu.getKey())) {
                pos = i;
                break;
            }
        }
        commonlyKeys.remove(menuKey);
        menus.remove(pos);
        view.refreshCommonly(menus);
        updateMenuState(menuKey, 4);
    }

    public void backupState() {
        //菜单更新的结果
        snapshot.saveState(menus, commonlyKeys, allMenus);
    }

    /**
     * 全部菜单状态
     *
     * @param menuKey 菜单KEY
     */
    public void toggleMenu(String menuKey) {
        // Membership in commonlyKeys decides the action, so a tap on an all-menus entry adds it
        // when absent and removes it when present.
        if (commonlyKeys.contains(menuKey)) {
            LogUtils.debug("(-)AllMenuAdapter menuKey = " + menuKey);

            removeCommonly(menuKey);
        } else {
            LogUtils.debug("(+)AllMenuAdapter menuKey = " + menuKey);
            addCommonly(menuKey);
        }
    }

    private void addCommonly(String menuKey) {
        // Refuses to add once the list has reached or passed maxMenus.
        if (menus.size() >= maxMenus) {
            view.showToast(activity.getString(R.string.bbg_appportal_add_most, maxMenus));
            return;
        }
        MenuItem2 item = new MenuItem2(3);
        item.menu = MenuUtils.findMenuByKey(menuKey);
        commonlyKeys.add(menuKey);
        menus.add(item);

        view.refreshCommonly(menus);
        updateMenuState(menuKey, 3);
    }

    /**
     * Linear search by key. When the key is not in allMenus, for example a home-page key, no entry
     * changes, but the full list is still refreshed.
     */
    private void updateMenuState(String menuKey, int type) {
        int pos = -1;
        for (int i = 0; i < allMenus.size(); i++) {
            if (menuKey.equals(allMenus.get(i).menu.getKey())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            allMenus.get(pos).type = type;
        }
        view.refreshAll(allMenus);
    }

    /**
     * 取消
     */
    public void cancelEdit() {
        // Puts the three lists back to the last backupState contents in place, then leaves edit
        // mode without touching storage.
        snapshot.restoreState(menus, commonlyKeys, allMenus);
        view.refreshCommonly(menus);
        view.refreshAll(allMenus);

        mode = 1;
        view.showNormalMode();
    }

    /**
     * 保存
     */
    public void saveEdit() {
        // Rebuilds the key list from the current items so the saved order matches what the view
        // shows.
        commonlyKeys.clear();
        for (int i = 0; i < menus.size(); i++) {
            commonlyKeys.add(menus.get(i).menu.getKey());
        }
        Gson gson = new Gson();
        gson.toJson(commonlyKeys);

        //保存用户选择的结果
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        String userName;
        if (account == null) {
            HiFrameworkApplication.getInstance().killAllActivity();
            AppUtils.logout(activity);
            userName = "";
        } else {
            userName = account.getAccountName();
        }
        // Persists under the account name, or under an empty name when no account exists after
        // logout.
        repository.saveMenuKeys(userName, commonlyKeys);

        // Taking a new snapshot here makes a later cancel return to this saved state rather than
        // the one loaded at start.
        backupState();
        mode = 1;
        view.refreshCommonly(menus);
        view.refreshAll(allMenus);

        view.showNormalMode();
    }

    /**
     * 后退关闭
     */
    public void finishWithResult() {
        // Sets result code 100 before finishing, whether or not the edits were saved.
        activity.setResult(100);
        activity.finish();
    }

    public void toggleEditMode() {
        // Flips between mode 2 and mode 1 and shows the matching view state without saving or
        // restoring any list.
        if (mode == 2) {
            mode = 1;
            view.showNormalMode();
        } else {
            mode = 2;
            view.showEditMode();
        }
    }

}
