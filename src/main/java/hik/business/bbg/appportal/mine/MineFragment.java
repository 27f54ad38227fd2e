/*
 * Builds and shows the "Mine" tab as a vertical list of user header, module-supplied views and
 * fixed portal entries, and routes taps on those entries to screens or a camera-permission
 * request. Items come from the guide menu keys in GuideConfig when any are set, otherwise from a
 * default layout driven by the module menu map plus entries added in AssetConfig. onCreateView
 * fills items before initRecyclerView hands that list to MineItemAdapter and registers an
 * application-wide listener that rebuilds the list. The portal branch always creates the
 * PermissionHelper and its listeners just before adding the scan, about and settings entries, so
 * the helper exists whenever a tappable entry is shown.
 */
package hik.business.bbg.appportal.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.mine.about.AboutActivity;
import hik.business.bbg.appportal.mine.adapter.MineItem;
import hik.business.bbg.appportal.mine.adapter.MineItemAdapter;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.appportal.qrcode.view.QRActivity;
import hik.business.bbg.appportal.util.AppSettingsNavigator;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.MenuUtils;
import hik.business.bbg.appportal.util.PermissionHelper;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment {

    /**
     * Recreated each time the portal entries are built, and the camera scan request and permission
     * results both go through it.
     */
    private PermissionHelper permissionHelper;
    /**
     * Holds only the camera permission, set in setupPermissionListeners, and is passed to the
     * helper when the scan entry is tapped.
     */
    private String[] permissions;
    private LinearLayoutManager layoutManager;
    private MineItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The list shared with the adapter; click positions index straight into it, so it must match
     * what the adapter shows.
     */
    private List<MineItem> items;
    /**
     * Read from AssetConfig on each build and used by getModuleName to look up module names for
     * added menu keys.
     */
    private APPPortalConfig config;
    /**
     * Kept in a field so the dialog's own OK and Cancel callbacks can dismiss it.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbg_appportal_mine_fragment, container, false);
        // Items must exist before the recycler view is set up, because initRecyclerView gives this
        // list to the adapter.
        loadItems();
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the application's reference to this fragment so a later trigger does not rebuild
        // items for a view that is gone.
        APPPortalApplication.getInstance().setMineListener(null);
        super.onDestroyView();
    }

    /**
     * Default layout: header first, then every module's views, then scan (if enabled), about and
     * settings, with settings flagged as the start of a group.
     */
    @Deprecated
    private void buildDefaultItems() {
        config = AssetConfig.getConfig();
        items = new ArrayList<>();

        MineItem headerItem = new MineItem(1);
        headerItem.userItem.name = getUserName();
        headerItem.userItem.address = getServerAddress();

        items.add(headerItem);

        HiItemViewManager instance = HiItemViewManager.getInstance();
        Map<String, List<String>> map = MenuUtils.getModuleMenuMap();

        // Merges menu keys added in AssetConfig into the module map, appending to a module's key
        // list if it exists or creating a one-key list otherwise.
        if (!AssetConfig.isAddMineItemEmpty()) {
            List<APPPortalConfig.ConfigBean.AddMineItem> list = config.getConfig().getAddMineItem();
            for (int i = 0; i < list.size(); i++) {
                LogUtils.debug("Key = " + list.get(i).menuKey + ", Value = " + list.get(i).moduleName);
                if (map.containsKey(list.get(i).moduleName)) {
                    map.get(list.get(i).moduleName).add(list.get(i).menuKey);
                } else {
                    List<String> subList = new ArrayList<>();
                    subList.add(list.get(i).menuKey);
                    map.put(list.get(i).moduleName, subList);
                }
            }
        }

        // Each module gets its views in one call for all its keys, and every returned view becomes
        // its own list row tagged with the module name.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            LogUtils.debug("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            List<View> moduleView = instance.getMeItemViewsOfModule(getContext(), entry.getKey(), entry.getValue());
            // A module that yields no view list adds nothing, and the loop moves on to the next
            // module.
            if (moduleView == null) {
                continue;
            }
            for (int i = 0; i < moduleView.size(); i++) {
                MineItem moduleItem = new MineItem(3);

                moduleItem.moduleItem.view = moduleView.get(i);
                moduleItem.moduleItem.moduleName = entry.getKey();
                items.add(moduleItem);
            }
        }

        // Created before the portal entries so a tap on the scan entry can request the camera
        // permission.
        permissionHelper = new PermissionHelper(getActivity());
        setupPermissionListeners();

        if (AssetConfig.isScanQRCodeVisible()) {
            MineItem fourItem = new MineItem(2);
            /**
             * 添加二维码扫描
             */
            fourItem.firstGroupItem = false;
            fourItem.portalItem.imageRes = R.mipmap.bbg_appportal_qrcode_mine_item;
            fourItem.portalItem.text = getString(R.string.isms_portal_scan);

            items.add(fourItem);
        }

        MineItem twoItem = new MineItem(2);
        twoItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_about;
        twoItem.portalItem.text = getString(R.string.isms_portal_about);
        items.add(twoItem);

        MineItem threeItem = new MineItem(2);
        // Marks the settings row as beginning a group, unlike the scan row, which is explicitly
        // set to false.
        threeItem.firstGroupItem = true;
        threeItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_setting;
        threeItem.portalItem.text = getString(R.string.isms_portal_permission_set);
        items.add(threeItem);
    }

    /**
     * Fills items in the order of the guide menu keys, falling back to the default layout when
     * that menu is null or empty.
     */
    private void loadItems() {
        config = AssetConfig.getConfig();
        items = new ArrayList<>();

        if (GuideConfig.mineMenu.menuItems == null || GuideConfig.mineMenu.menuItems.isEmpty()) {
            // The default builder replaces items with its own new list, so the list created above
            // is discarded in this case.
            buildDefaultItems();
        } else {
            HiItemViewManager instance = HiItemViewManager.getInstance();
            for (int i = 0; i < GuideConfig.mineMenu.menuItems.size(); i++) {
                // Two reserved keys expand to built-in rows, and any other key is treated as a
                // single module menu entry.
                if ("appportal_user_info".equals(GuideConfig.mineMenu.menuItems.get(i).key)) {

                    MineItem headerItem = new MineItem(1);
                    headerItem.userItem.name = getUserName();
                    headerItem.userItem.address = getServerAddress();
                    items.add(headerItem);
                } else if ("appportal_portal_item".equals(GuideConfig.mineMenu.menuItems.get(i).key)) {
                    // Each portal key builds a new helper and resets the listeners, so the last
                    // portal key built owns the camera request.
                    permissionHelper = new PermissionHelper(getActivity());
                    setupPermissionListeners();
                    if (AssetConfig.isScanQRCodeVisible()) {
                        MineItem fourItem = new MineItem(2);
                        // 添加二维码扫描
                        fourItem.firstGroupItem = false;
                        fourItem.portalItem.imageRes = R.mipmap.bbg_appportal_qrcode_mine_item;
                        fourItem.portalItem.text = getString(R.string.isms_portal_scan);
                        items.add(fourItem);
                    }

                    MineItem twoItem = new MineItem(2);
                    twoItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_about;
                    twoItem.portalItem.text = getString(R.string.isms_portal_about);
                    items.add(twoItem);

                    MineItem threeItem = new MineItem(2);
                    threeItem.firstGroupItem = true;
                    threeItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_setting;
                    threeItem.portalItem.text = getString(R.string.isms_portal_permission_set);
                    items.add(threeItem);
                } else {
                    // The key's firstGroup flag is copied onto every view the module returns for
                    // it, so all of them share the same grouping.
                    String menuKey = GuideConfig.mineMenu.menuItems.get(i).key;
                    boolean isFirstGroup = GuideConfig.mineMenu.menuItems.get(i).firstGroup;
                    String moduleName = getModuleName(menuKey);
                    List<String> menuList = new ArrayList<>();
                    menuList.add(menuKey);

                    // Asks the module for views of just this one key, so each guide entry maps to
                    // its own rows.
                    List<View> moduleView = instance.getMeItemViewsOfModule(getContext(), moduleName, menuList);

                    LogUtils.debug("moduleName " + moduleName + " moduleView " + moduleView + "isFirstGroup " + isFirstGroup);

                    // A null result is guarded in the loop condition, so a key whose module
                    // returns nothing adds no rows.
                    for (int j = 0; moduleView != null && j < moduleView.size(); j++) {
                        MineItem moduleItem = new MineItem(3);

                        moduleItem.moduleItem.view = moduleView.get(j);
                        moduleItem.firstGroupItem = isFirstGroup;
                        moduleItem.moduleItem.moduleName = moduleName;
                        moduleItem.moduleItem.menuKey = menuKey;
                        items.add(moduleItem);
                    }
                }
            }
        }
    }

    /**
     * 计算某个功能模块项所属模块名称
     * key保证唯一，在接口获得的功能key或者插件定制的功能key确保唯一性
     *
     * @param key String
     * @return String
     */
    private String getModuleName(String key) {
        // The menu utility is tried first, and the AssetConfig added items are searched only when
        // it gives no module.
        String moduleName = MenuUtils.getModuleNameByKey(key);
        if (moduleName == null) {
            List<APPPortalConfig.ConfigBean.AddMineItem> list = config.getConfig().getAddMineItem();
            for (int i = 0; i < list.size(); i++) {
                // The first added item whose menu key matches wins; if none matches, null is
                // returned.
                if (key.equals(list.get(i).menuKey)) {
                    moduleName = list.get(i).moduleName;
                    break;
                }
            }
        }

        return moduleName;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.mine_recycler_view);

        // Vertical linear layout, one row per MineItem.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MineItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the same list instance the click handler indexes, keeping click
        // positions aligned with rows.
        adapter.setItems(items);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onItemClicked(i);
            }
        });
        // Lets other parts of the app force a rebuild through the application singleton; cleared
        // again in onDestroyView.
        APPPortalApplication.getInstance().setMineListener(new APPPortalApplication.MineListener() {
            @Override
            public void onTriggered() {
                refreshItems();
            }
        });
    }


    private void onItemClicked(int position) {
        // Only rows created with type 2, the built-in portal entries, react to taps; header and
        // module rows are ignored here.
        int type = items.get(position).type;

        if (type == 2) {
            handlePortalItemClick(position);
        }
    }

    private void handlePortalItemClick(int position) {
        int imgRes = items.get(position).portalItem.imageRes;

        // Portal entries are told apart by their image resource, so each built-in row must keep a
        // distinct image.
        if (imgRes == R.mipmap.bbg_appportal_mine_file_manager) {
            // 文件管理：无操作
        } else if (imgRes == R.mipmap.bbg_appportal_qrcode_mine_item) {
            // 10086：相机权限请求码
            permissionHelper.requestPermissions(10086, permissions);
        } else if (imgRes == R.mipmap.bbg_appportal_mine_about) {
            Intent toAbout = new Intent(getActivity(), AboutActivity.class);
            startActivity(toAbout);
        } else if (imgRes == R.mipmap.bbg_appportal_mine_setting) {
            Intent toSetting = new Intent(getActivity(), SettingActivity.class);
            startActivity(toSetting);
        }
    }

    private void setupPermissionListeners() {
        // Only the camera permission is requested, since the scan screen needs it.
        permissions = new String[]{Manifest.permission.CAMERA};

        permissionHelper.setPermissionGrantedListener(this::onPermissionGranted);
        permissionHelper.setPermissionDeniedListener(this::onPermissionDenied);
    }

    private void onPermissionGranted() {
        LogUtils.debug("setPermissionGrantListener ...");
        // When the scan config needs login and names a target activity, that activity opens
        // instead of the default QR screen.
        if (GuideConfig.scanConfig.isNeedLogin && GuideConfig.scanConfig.targetActivity != null) {
            startActivity(new Intent(getActivity(), GuideConfig.scanConfig.targetActivity));
        } else {
            startActivity(new Intent(getActivity(), QRActivity.class));
        }
    }

    private void onPermissionDenied() {
        LogUtils.debug("setPermissionDentedListener ...");
        showPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug("onRequestPermissionsResult......" + requestCode);
        // Passes the result on so the helper can call the granted or denied listener set in
        // setupPermissionListeners.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 提示未开启相机权限，确认后跳转到应用设置界面
     */
    void showPermissionDialog() {
        // Shown when the camera permission is denied; OK opens this app's system settings page,
        // Cancel only closes the dialog.
        dialog = OkCancelDialog.create(getActivity(), getString(R.string.isms_portal_login_prompt),
                getString(R.string.isms_portal_not_opened_permission),
                getString(R.string.isms_portal_confirm),
                getString(R.string.isms_portal_cancel), new OkCancelDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 用于打开当前应用程序相关的权限界面
                        AppSettingsNavigator.openAppDetailSettings(getActivity());
                    }

                    @Override
                    public void onCancel() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    private String getServerAddress() {
        // Joins the stored ADDRESS and PORT preferences with a colon, each falling back to an
        // empty string if unset.
        return PreferenceUtils.getString2(getActivity(), "ADDRESS", "")
                + ":" + PreferenceUtils.getString2(getActivity(), "PORT", "");
    }

    private String getUserName() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        // With no account info, the user is logged out and every activity except the login screen
        // is closed, so the header gets an empty name.
        if (account == null) {
            AppUtils.logout(getActivity());
            // 完全登出
            HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
            return "";
        }
        String userName = account.getAccountName();

        // The person name wins over the account name when it is non-null and not empty.
        if (account.getPersonName() != null && !account.getPersonName().isEmpty()) {
            userName = account.getPersonName();
        }

        return userName;
    }

    /**
     * With guide menu entries, the existing list instance is cleared and refilled, so the adapter
     * is handed the same list it already holds.
     */
    private void refreshItems() {
        // Without guide menu entries the default builder makes a new list, which is then passed to
        // the adapter in place of the old one.
        if (GuideConfig.mineMenu.menuItems == null || GuideConfig.mineMenu.menuItems.isEmpty()) {
            buildDefaultItems();
            adapter.setItems(items);
            return;
        }
        // Clearing rather than replacing keeps the adapter and click handler on the same list
        // instance.
        items.clear();
        HiItemViewManager instance = HiItemViewManager.getInstance();
        // The guide menu list is known to have entries here, as checked above.
        for (int i = 0; i < GuideConfig.mineMenu.menuItems.size(); i++) {
            if ("appportal_user_info".equals(GuideConfig.mineMenu.menuItems.get(i).key)) {

                MineItem headerItem = new MineItem(1);
                headerItem.userItem.name = getUserName();
                headerItem.userItem.address = getServerAddress();
                items.add(headerItem);
            } else if ("appportal_portal_item".equals(GuideConfig.mineMenu.menuItems.get(i).key)) {
                // As in loadItems, rebuilding the portal entries replaces the helper and its
                // camera listeners.
                permissionHelper = new PermissionHelper(getActivity());
                setupPermissionListeners();

                if (AssetConfig.isScanQRCodeVisible()) {
                    MineItem fourItem = new MineItem(2);
                    // 添加二维码扫描
                    fourItem.firstGroupItem = false;
                    fourItem.portalItem.imageRes = R.mipmap.bbg_appportal_qrcode_mine_item;
                    fourItem.portalItem.text = getString(R.string.isms_portal_scan);
                    items.add(fourItem);
                }

                MineItem twoItem = new MineItem(2);
                twoItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_about;
                twoItem.portalItem.text = getString(R.string.isms_portal_about);
                items.add(twoItem);

                MineItem threeItem = new MineItem(2);
                threeItem.firstGroupItem = true;
                threeItem.portalItem.imageRes = R.mipmap.bbg_appportal_mine_setting;
                threeItem.portalItem.text = getString(R.string.isms_portal_permission_set);
                items.add(threeItem);
            } else {
                String menuKey = GuideConfig.mineMenu.menuItems.get(i).key;
                boolean isFirstGroup = GuideConfig.mineMenu.menuItems.get(i).firstGroup;
                // Module lookup may return null when neither source knows the key, and that null
                // is passed on to the view manager.
                String moduleName = getModuleName(menuKey);
                List<String> menuList = new ArrayList<>();
                menuList.add(menuKey);

                List<View> moduleView = instance.getMeItemViewsOfModule(getContext(), moduleName, menuList);

                LogUtils.debug("moduleName " + moduleName + " moduleView " + moduleView + "isFirstGroup " + isFirstGroup);

                for (int j = 0; moduleView != null && j < moduleView.size(); j++) {
                    MineItem moduleItem = new MineItem(3);
                    moduleItem.moduleItem.view = moduleView.get(j);
                    moduleItem.firstGroupItem = isFirstGroup;
                    moduleItem.moduleItem.moduleName = moduleName;
                    moduleItem.moduleItem.menuKey = menuKey;
                    items.add(moduleItem);
                }
            }
        }
        // Hands the refilled list back so the adapter can pick up the new contents.
        adapter.setItems(items);
    }
}
