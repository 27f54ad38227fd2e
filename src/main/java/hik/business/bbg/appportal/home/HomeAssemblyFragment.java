/*
 * Shows the portal home screen as a vertical list of assembly cards, one per menu key from
 * PortalMenuHelper.getFilteredMenuKeys, under either the standard title bar (title, organization
 * view, QR scan button) or a custom title bar view. onCreateView first builds the item list and
 * registers the rebuild callbacks in initData, then initViews wires up the list, the adapter and
 * pull-to-refresh. The shared items list is rebuilt in place whenever the refresh entry completes
 * or the application's XbjListener fires, and is then handed to the adapter again. Pull-to-refresh
 * only asks the refresh entry to start; the list and spinner are updated later from its completion
 * callback. The QR button goes through a camera permission request, with a dialog that leads to
 * app settings on denial.
 */
package hik.business.bbg.appportal.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.callback.ReceiverMarker;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.assembly.AssemblyItem;
import hik.business.bbg.appportal.home.adapter.assembly.AssemblyItemAdapter;
import hik.business.bbg.appportal.implentry.assembly.IRefreshEntryImpl;
import hik.business.bbg.appportal.implentry.organization.OrganizationManager;
import hik.business.bbg.appportal.menu.PortalMenuHelper;
import hik.business.bbg.appportal.notification.RemoteNotificationSender;
import hik.business.bbg.appportal.qrcode.view.QRActivity;
import hik.business.bbg.appportal.util.AppSettingsNavigator;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PermissionHelper;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.common.bbg.refresh.SwipeRefreshLayout;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.List;

public class HomeAssemblyFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Shared by the adapter, the scroll listener and both rebuild callbacks; it is assigned once
     * in initData and afterwards only cleared and refilled in place.
     */
    private List<AssemblyItem> items;
    private AssemblyItemAdapter adapter;
    private TextView titleView;
    private RelativeLayout organizationContainer;
    private ImageView scanQrCodeView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout customActionBar;
    private RelativeLayout actionBar;

    private APPPortalConfig config;
    private LinearLayoutManager layoutManager;

    private PermissionHelper permissionManager;
    /**
     * Set only by requestCameraPermission, so it stays null unless the scan button is configured
     * visible.
     */
    private String[] permissions;
    /**
     * Holds the dialog from the latest showPermissionDialog call so its OK and Cancel callbacks
     * can dismiss it.
     */
    private Dialog dialog;

    private IRefreshEntryImpl refreshEntry;

    public HomeAssemblyFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bbg_appportal_home_assembly_fragment, container, false);
        // initData must run before initViews: initViews hands items to the adapter, and the
        // callbacks registered in initData use adapter and refreshLayout, which initViews assigns.
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listeners registered in onCreateView live on application-wide singletons.
        APPPortalApplication.getInstance().setXbjListener(null);
        OrganizationManager.getInstance().setOrgUpdateListener(null);
        super.onDestroyView();
    }

    private void initData() {

        config = AssetConfig.getConfig();

        items = new ArrayList<>();

        // Keys for which createAssemblyItem returns null are skipped, so the list can be shorter
        // than the key list.
        List<String> xbjMenuKeyList = PortalMenuHelper.getFilteredMenuKeys();
        LogUtils.debug("xbjMenuKeyList " + xbjMenuKeyList);
        for (int i = 0; i < xbjMenuKeyList.size(); i++) {
            AssemblyItem item = PortalMenuHelper.createAssemblyItem(getActivity(), xbjMenuKeyList.get(i));
            if (item != null) {
                items.add(item);
            }
        }
        // The module manager is asked for an object by the ReceiverMarker interface and the result
        // is cast to IRefreshEntryImpl; any other implementation would fail this cast with a
        // ClassCastException.
        refreshEntry = (IRefreshEntryImpl) HiModuleManager.getInstance().getNewObjectWithInterface(ReceiverMarker.class);
        refreshEntry.setCompleteListener(new IRefreshEntryImpl.CompleteListener() {
            @Override
            public void complete() {
                LogUtils.debug("getActivity(): " + getActivity());
                // The completion can arrive after the fragment has left its activity; in that case
                // the update is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The rebuild and the adapter update are posted to the UI thread because view
                // updates must happen there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        List<String> xbjMenuKeyList = PortalMenuHelper.getFilteredMenuKeys();
                        LogUtils.debug("xbjMenuKeyList " + xbjMenuKeyList);
                        for (int i = 0; i < xbjMenuKeyList.size(); i++) {
                            AssemblyItem item = PortalMenuHelper.createAssemblyItem(getActivity(), xbjMenuKeyList.get(i));
                            if (item != null) {
                                items.add(item);
                            }
                        }
                        adapter.setItems(items);
                        // Ends the pull-to-refresh spinner started through onRefresh; in this
                        // class this is the only place it is stopped.
                        refreshLayout.refreshComplete(true);
                    }
                });
            }
        });

        // Rebuilds the list the same way as the refresh completion, but on the calling thread and
        // without touching the refresh spinner.
        APPPortalApplication.getInstance().setXbjListener(new APPPortalApplication.XbjListener() {
            @Override
            public void onTriggered() {
                items.clear();
                List<String> xbjMenuKeyList = PortalMenuHelper.getFilteredMenuKeys();
                LogUtils.debug("xbjMenuKeyList " + xbjMenuKeyList);
                for (int i = 0; i < xbjMenuKeyList.size(); i++) {
                    AssemblyItem item = PortalMenuHelper.createAssemblyItem(getActivity(), xbjMenuKeyList.get(i));
                    if (item != null) {
                        items.add(item);
                    }
                }
                adapter.setItems(items);
            }
        });
    }


    private void initViews(View view) {

        permissionManager = new PermissionHelper(getActivity());

        // Made visible here first; initCustomActionBar may hide it again when the custom title bar
        // is enabled.
        view.findViewById(R.id.action_bar).setVisibility(View.VISIBLE);

        // initTitleBar assigns actionBar, which initCustomActionBar reads, so these two calls must
        // stay in this order.
        initTitleBar(view);

        initCustomActionBar(view);

        recyclerView = view.findViewById(R.id.mine_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(30);
        adapter = new AssemblyItemAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the last visible position changes, the item right after it is announced
                // through RemoteNotificationSender. Example: with 10 items and position 4 newly
                // last visible, item 5's key is sent; at position 9 nothing is sent because no
                // next item exists.
                int currentPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition != currentPosition) {
                    lastVisiblePosition = currentPosition;

                    // 通知下一个即将可见的条目
                    if (lastVisiblePosition  < items.size() - 1) {
                        AssemblyItem item = items.get(lastVisiblePosition + 1);
                        RemoteNotificationSender.sendScrollXbjNotice(item.content.key);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only when the list has no children or its first
                // laid-out child starts at or below the top edge, so a downward drag in mid-list
                // scrolls instead of refreshing.
                refreshLayout.setEnabled(recyclerView.getChildCount() == 0 || recyclerView.getChildAt(0).getTop() >= 0);
            }
        });
        // Shows the items built in initData; later changes arrive through the two rebuild
        // callbacks.
        adapter.setItems(items);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setRefreshListener((SwipeRefreshLayout layout) -> {
            onRefresh(layout);
        });
    }

    /**
     * -1 means no position seen yet, so the first scroll-state change with a visible item always
     * counts as a change.
     */
    int lastVisiblePosition = -1;

    private void onRefresh(SwipeRefreshLayout refreshLayout) {
        LogUtils.debug("onRefresh .....");
        // Returns without waiting; the list is rebuilt and the spinner stopped in the completion
        // listener set in initData.
        refreshEntry.startRefresh();
    }


    private void initTitleBar(View view) {

        actionBar = view.findViewById(R.id.action_bar);

        titleView = view.findViewById(R.id.title);

        // When no title is configured, the account's display name is used; see getTitleText for
        // what happens without account info.
        String title = AssetConfig.isTitleEmpty()?(getTitleText()):(config.getConfig().getTitle());
        titleView.setText(title);

        initOrganizationView(view);

        scanQrCodeView = view.findViewById(R.id.scan_qr_code);
        if (AssetConfig.isScanQRCodeVisible()) {
            scanQrCodeView.setVisibility(View.VISIBLE);
            // This only prepares the permission array and the result listeners; the permission
            // itself is requested on each tap.
            requestCameraPermission();
            scanQrCodeView.setOnClickListener((View v) -> {
                onScanQrClick(v);
            });
        }
    }

    private void onScanQrClick(View v) {
        // Each tap asks for the camera permission under request code 10086; when it is granted,
        // onPermissionGranted opens the scanner.
        permissionManager.requestPermissions(10086, permissions);
    }

    private void initOrganizationView(View view) {
        organizationContainer = view.findViewById(R.id.organization_contain);
        // Filled once now and again on every organization update notification.
        refreshOrganization();

        OrganizationManager.getInstance().setOrgUpdateListener(() -> {
            refreshOrganization();
        });
    }

    private void initCustomActionBar(View view) {
        customActionBar = view.findViewById(R.id.custom_action_bar);
        // When the custom title bar is enabled, it takes the place of the standard bar, and an
        // organization update listener is registered that redraws the custom bar.
        if (GuideConfig.customTitleBar.isLogged) {
            customActionBar.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.GONE);
            showCustomTitleBar();
            OrganizationManager.getInstance().setOrgUpdateListener(() -> {
                showCustomTitleBar();
            });
        } else {
            customActionBar.setVisibility(View.GONE);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    private void refreshOrganization() {
        // Does nothing when the organization area is not configured visible, leaving the
        // container's layout visibility unchanged; a null extra view keeps whatever the container
        // already shows.
        if (config.getConfig().getOrganization().isVisible()){
            String menuKey = config.getConfig().getOrganization().getMenuKey();
            organizationContainer.setVisibility(View.VISIBLE);
            View newView = HiMenuManager.getInstance().getMenuExtraView(getActivity(), menuKey);
            if (newView != null) {
                organizationContainer.removeAllViews();
                organizationContainer.addView(newView);
            }
        }
    }

    private void showCustomTitleBar() {
        if (GuideConfig.customTitleBar.isLogged) {
            String cacheKey = GuideConfig.customTitleBar.cacheKey;
            View newView = HiMenuManager.getInstance().getMenuExtraView(getActivity(), cacheKey);
            LogUtils.debug("启用自定义标题栏的View = " + newView);
            if (newView != null) {
                // A View can have only one parent, so a view already attached elsewhere is
                // detached by clearing its old parent before it is added here; this also removes
                // any sibling views in that parent.
                if (newView.getParent() != null) {
                    ViewGroup tempParentView = (ViewGroup) newView.getParent();
                    if (tempParentView != null) {
                        tempParentView.removeAllViews();
                    }
                }
                customActionBar.addView(newView);
            } else {
                LogUtils.warn("自定义标题栏的View为空，确认返回的View是否被销毁");
            }
        }
    }

    private String getTitleText() {
        // Without account info the session is treated as ended: all activities are closed, a
        // logout starts and an empty title is returned. Otherwise the person name is used, or the
        // account name when the person name is null or empty.
        HiAccount info = HiCoreServerClient.getInstance().getAccountInfo();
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
        // A custom scan screen is used only when it requires login and has a target activity; in
        // every other case the built-in QRActivity opens.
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
        // Hands the result to the helper, whose granted and denied listeners are set in
        // requestCameraPermission.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void showPermissionDialog() {
        // The dialog is stored before it is shown so both callbacks can dismiss it; OK also opens
        // the settings page through AppSettingsNavigator so the permission can be granted there.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from list items are passed on to the adapter with their
        // codes unchanged.
        adapter.forwardActivityResult(requestCode, resultCode, data);
        LogUtils.debug("requestCode = " + requestCode);
        LogUtils.debug("resultCode = " + resultCode);
    }
}
