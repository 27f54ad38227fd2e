/*
 * Shows the portal home screen as a three-column grid of menu icons loaded by HomeMenuLoader,
 * under a title bar with an optional organization view and QR scan button. initData sorts the
 * menus by key, removes the keys listed in homePageContent, optionally keeps only the
 * homeMenuContent keys, and when more than nine remain, trims the grid to the account's saved menu
 * set (or the first eight) plus a More entry. Tapping More starts MoreMenuActivity for a result;
 * on return, reloadMenu rebuilds the grid from the keys CommonMenuStore saves for each account
 * name. The title, QR button and permission dialog follow the same flow as in
 * HomeAssemblyFragment.
 */
package hik.business.bbg.appportal.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.HomeMenuImageAdapter;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.home.adapter.MenuItemBuilder;
import hik.business.bbg.appportal.home.cache.CommonMenuStore;
import hik.business.bbg.appportal.home.data.HomeMenuLoader;
import hik.business.bbg.appportal.home.more.MoreMenuActivity;
import hik.business.bbg.appportal.implentry.organization.OrganizationManager;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.qrcode.view.QRActivity;
import hik.business.bbg.appportal.util.AppSettingsNavigator;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PermissionHelper;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment {

    private TextView titleView;
    private RelativeLayout organizationView;
    private ImageView scanQrCodeView;

    private RecyclerView menuRecyclerView;

    private HomeMenuImageAdapter adapter;

    /**
     * Backs the grid; onItemClick indexes it by adapter position, so it must match what the
     * adapter was last given.
     */
    private List<MenuItem2> menuItems;

    private List<String> homePageContent;

    private APPPortalConfig config;

    private PermissionHelper permissionManager;
    private String[] permissions;
    private Dialog dialog;

    public HomeFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bbg_appportal_home_fragment, container, false);
        initData();
        initViews(view);
        return view;
    }

    private void initData() {

        config = AssetConfig.getConfig();

        menuItems = new ArrayList<>();

        // Starts empty so the exclusion below removes nothing when no home page content is
        // configured.
        homePageContent = new ArrayList<>();
        if (!AssetConfig.isHomePageContentEmpty()) {
            homePageContent = config.getConfig().getHomePageContent();
        }

        // 需要排除homePageContent
        List<HiMenu> homeMenuList = HomeMenuLoader.loadHomeMenus();
        // Sorted by String.compareTo on the keys, which is plain character order: a key "m10"
        // sorts before "m2".
        Collections.sort(homeMenuList,(l,r)-> compareMenus(l, r));

        menuItems.addAll(MenuItemBuilder.itemsExcludingKeys(homeMenuList, homePageContent));

        if (!AssetConfig.isHomeMenuContentEmpty()) {
            List<String> tempHomeMenuContent = config.getConfig().getHomeMenuContent();
            // The selection replaces the contents of menuItems in place, so it stays the same list
            // object that initViews later gives the adapter.
            List<MenuItem2> items = MenuItemBuilder.selectItemsByKeys(menuItems, tempHomeMenuContent);
            menuItems.clear();
            menuItems.addAll(items);
        }

        // 超过9个时，按用户保存的菜单或前8个显示，并追加“更多”入口
        if (menuItems.size() > 9) {
            CommonMenuStore store = new CommonMenuStore(getActivity());

            String userName;
            HiAccount hiAccount = HiCoreServerClient.getInstance().getAccountInfo();
            if ( hiAccount == null) {
                HiFrameworkApplication.getInstance().killAllActivity();
                AppUtils.logout(getActivity());
                userName = "";
            }else{
                userName = hiAccount.getAccountName();
            }
            // Saved keys are looked up by account name; without account info the session is ended
            // and an empty name is used for the lookup.
            List<String> menuKeys = store.loadMenuKeys(userName);
            if (menuKeys.isEmpty()) {
                List<MenuItem2> list = new ArrayList<>(menuItems);
                menuItems.clear();
                // Example: with 12 menus and nothing saved, menus 0 to 7 are kept and saved, and
                // the More entry makes 9 cells, filling three rows of three. With exactly 9 menus
                // this whole branch is skipped and no More entry appears.
                menuItems.addAll(list.subList(0, 8));
                store.saveMenuItems(userName, menuItems);
                // 类型2为“更多”入口
                MenuItem2 item = new MenuItem2(2);
                menuItems.add(item);
            } else {
                List<MenuItem2> items = MenuItemBuilder.selectItemsByKeys(menuItems, menuKeys);
                menuItems.clear();
                menuItems.addAll(items);
                // The selection is saved before the More entry is appended, so the stored set
                // never contains More.
                store.saveMenuItems(userName, menuItems);
                MenuItem2 item = new MenuItem2(2);
                menuItems.add(item);
            }
            store.close();
        }

    }

    private static int compareMenus(HiMenu l,HiMenu r){
        return l.getKey().compareTo(r.getKey());
    }

    private void initViews(View view) {

        permissionManager = new PermissionHelper(getActivity());

        initTitleBar(view);


        menuRecyclerView = view.findViewById(R.id.menu_recycler_view);
        // Three columns per row; the More entry, when present, is always the last cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        menuRecyclerView.setLayoutManager(layoutManager);
        adapter = new HomeMenuImageAdapter(getActivity(), R.layout.bbg_appportal_item_default_menu);

        menuRecyclerView.setAdapter(adapter);
        menuRecyclerView.setHasFixedSize(true);
        adapter.setItems(menuItems);

        // Clicks arrive with the adapter position, which onItemClick uses directly as an index
        // into menuItems.
        adapter.setOnItemClickListener((parent,view1,position,id)->{
            onMenuItemClick(parent,view1,position,id);
        });
    }

    private void onMenuItemClick(AdapterView<?>parent,View view,int position,long id) {
        onItemClick(position);
    }

    private void initTitleBar(View view) {
        titleView = view.findViewById(R.id.title);

        // With no configured title, getTitleText supplies the person or account name, or ends the
        // session when no account info exists.
        String title = AssetConfig.isTitleEmpty()?(getTitleText()):(config.getConfig().getTitle());
        titleView.setText(title);

        initOrganizationView(view);

        scanQrCodeView = view.findViewById(R.id.scan_qr_code);
        if (AssetConfig.isScanQRCodeVisible()) {
            scanQrCodeView.setVisibility(View.VISIBLE);
            requestCameraPermission();
            scanQrCodeView.setOnClickListener((View v) -> {
                onScanQrClick(v);
            });
        }
    }

    private void onScanQrClick(View v) {
        // Request code 10086 goes to the permission helper, which calls onPermissionGranted or
        // onPermissionDenied.
        permissionManager.requestPermissions(10086, permissions);
    }

    private void initOrganizationView(View view) {
        organizationView = view.findViewById(R.id.organization);

        // Filled once now and refreshed on each organization update through onOrganizationChanged.
        refreshOrganization();

        OrganizationManager.getInstance().setOrgUpdateListener(()->{
            onOrganizationChanged();
        });
    }

    private void onOrganizationChanged() {
        refreshOrganization();
    }

    @Override
    public void onDestroyView() {
        // Clears the singleton's listener so organization updates no longer reach this fragment's
        // destroyed views.
        OrganizationManager.getInstance().setOrgUpdateListener(null);
        super.onDestroyView();
    }

    private void refreshOrganization() {
        // Skipped entirely when the organization area is not configured visible; a null extra view
        // leaves the current content in place.
        if (config.getConfig().getOrganization().isVisible()) {
            String menuKey = config.getConfig().getOrganization().getMenuKey();

            organizationView.setVisibility(View.VISIBLE);
            View view = HiMenuManager.getInstance().getMenuExtraView(getActivity(), menuKey);
            if (view != null) {
                organizationView.removeAllViews();
                organizationView.addView(view);
            }

        }
    }

    private String getTitleText() {
        HiAccount info = HiCoreServerClient.getInstance().getAccountInfo();
        // Same rule as the title: no account info ends the session and yields an empty string,
        // otherwise a non-empty person name wins over the account name.
        if (info == null) {
            HiFrameworkApplication.getInstance().killAllActivity();
            AppUtils.logout(getActivity());
            return "";
        }else{
            if (info.getPersonName() != null && !info.getPersonName().isEmpty()) {
                return info.getPersonName();
            }else{
                return info.getAccountName();
            }
        }
    }

    private void requestCameraPermission() {
        permissions = new String[]{Manifest.permission.CAMERA};
        permissionManager.setPermissionGrantedListener(()->{
            onPermissionGranted();
        });
        permissionManager.setPermissionDeniedListener(()->{
            onPermissionDenied();
        });
    }

    private void onPermissionGranted() {
        LogUtils.debug("setPermissionGrantListener ...");
        // Both conditions are needed for the custom scanner; otherwise QRActivity is started.
        if (GuideConfig.customScan.isNeedLogin && GuideConfig.customScan.targetActivity != null){
            startActivity(new Intent(getActivity(), GuideConfig.customScan.targetActivity));
        }else{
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
        // Lets the helper choose between the granted and denied listeners set in
        // requestCameraPermission.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void showPermissionDialog() {
        // Assigned before show so the callbacks can dismiss it; OK then opens the settings page
        // through AppSettingsNavigator.
        dialog = OkCancelDialog.create(getActivity(),
                getString(R.string.isms_portal_login_prompt),
                getString(R.string.isms_portal_not_opened_permission),
                getString(R.string.isms_portal_confirm),
                getString(R.string.isms_portal_cancel), new OkCancelDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AppSettingsNavigator.openAppSettings(getActivity());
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


    /**
     * Type 2 opens More; type 1 first tries HiMenuManager.startMenuActivity and, when that returns
     * false, opens MainFragmentContentActivity with the key in a "menuKey" extra; any other type
     * does nothing.
     */
    private void onItemClick(int position) {
        // 类型2为“更多”，类型1为普通菜单
        if (menuItems.get(position).type == 2) {
            LogUtils.debug("position " + position + ", 更多。。。。");
            openMoreMenu();
        }else if (menuItems.get(position).type == 1){
            String key = menuItems.get(position).menu.getKey();
            LogUtils.debug("position " + position + "," + "key " + key);
            boolean isStartMenu = HiMenuManager.getInstance().startMenuActivity(getActivity(), key);
            if(!isStartMenu){
                Intent intent = new Intent(getActivity(), MainFragmentContentActivity.class);
                intent.putExtra("menuKey", key);
                startActivity(intent);
            }
        }
    }

    private void openMoreMenu() {
        // Request code 10100 is the one onActivityResult checks before reloading the grid.
        startActivityForResult(new Intent(getActivity(), MoreMenuActivity.class), 10100);
    }

    /**
     * Without account info the session is ended and an empty name is used to read the saved keys,
     * as in initData.
     */
    private void reloadMenu(int resultCode) {
        CommonMenuStore store = new CommonMenuStore(getActivity());

        String userName;
        HiAccount hiAccount = HiCoreServerClient.getInstance().getAccountInfo();
        if ( hiAccount == null) {
            HiFrameworkApplication.getInstance().killAllActivity();
            AppUtils.logout(getActivity());
            userName = "";
        }else{
            userName = hiAccount.getAccountName();
        }
        List<String> items = store.loadMenuKeys(userName);

        menuItems.clear();
        // Unlike initData, no sorting or homePageContent and homeMenuContent filtering is applied
        // here; the grid depends only on a fresh HomeMenuLoader list, the stored keys and
        // selectItemsByKeys, and the More entry is always appended.
        menuItems.addAll(MenuItemBuilder.selectItemsByKeys(HomeMenuLoader.loadHomeMenus(), items));
        MenuItem2 item = new MenuItem2(2);
        menuItems.add(item);
        store.close();

        adapter.setItems(menuItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("requestCode " + requestCode + "," + "resultCode " + resultCode);
        // Reloads for any result code from the More screen, including a cancelled one.
        if (requestCode == 10100) {
            reloadMenu(resultCode);
        }
    }
}
