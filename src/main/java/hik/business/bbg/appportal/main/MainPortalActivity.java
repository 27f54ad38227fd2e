/*
 * Builds the portal's main screen: a bottom tab bar whose entries come from the asset config's
 * home-page content list, followed by a fixed "mine" tab, with each tab's fragment shown in a
 * shared frame. Tabs are kept in three parallel lists (items, fragment classes, tags), so a tab's
 * index is the same in all three and is recovered from its view id on click. switchFragment
 * creates each fragment only the first time its tab is opened and hides or shows it afterwards.
 * The activity also runs the registered home data loaders on background threads behind a loading
 * dialog, closes itself on password-change or exit broadcasts, asks for storage permissions, and
 * needs two back presses within two seconds to exit.
 */
package hik.business.bbg.appportal.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.notification.MessageBadgeListener;
import hik.business.bbg.appportal.notification.RemoteNotificationSender;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.MenuConfigUtils;
import hik.business.bbg.appportal.util.MenuUtils;
import hik.business.bbg.appportal.util.PermissionHelper;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.entry.DataLoadListener;
import hik.business.bbg.appportal.home.HomeAssemblyFragment;
import hik.business.bbg.appportal.home.HomeFragment;
import hik.business.bbg.appportal.implentry.ImplManagement;
import hik.business.bbg.appportal.implentry.home.HomeLoaderManager;
import hik.business.bbg.appportal.implentry.home.ReLoadListener;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.main.tab.TabItem;
import hik.business.bbg.appportal.main.tab.TabViewHelper;
import hik.business.bbg.appportal.menu.PortalMenuHelper;
import hik.business.bbg.appportal.mine.MineFragment;
import hik.business.bbg.appportal.widget.LoadingDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.common.hi.framework.manager.HiMenuManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务平台主界面 Activity
 */
public class MainPortalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fragment now visible in the frame; switchFragment hides it before showing another and
     * then replaces it.
     */
    Fragment currentFragment = null;
    //判断再2秒内是否按过返回键
    private long lastBackPressTime = 0;
    /**
     * Only fragments that switchFragment has actually created, in the order they were opened
     * rather than tab order; permission results are forwarded to these.
     */
    private List<Fragment> fragments;
    //所有 Tab 元素
    private List<TabItem> tabItems;
    //所有 Fragment
    private List<Class<? extends Fragment>> fragmentClasses;
    //所有 Tab 的 TAG
    private List<String> tabTags;
    private String[] storagePermissions;
    FragmentManager fragmentManager;
    APPPortalConfig portalConfig;
    //消息角标监听器
    private MessageBadgeListener messageBadgeListener;
    LinearLayout tabContainer;//底部导航的容器

    /**
     * Handles only request code 101; all other request codes go to the created fragments instead.
     */
    private PermissionHelper permissionRequester;

    /**
     * Replaced on every showLoading call, so hideLoading dismisses only the most recently created
     * dialog.
     */
    private Dialog loadingDialog;
    /**
     * Stays null when onCreate returns early, which is why unregisterExitReceiver checks for null.
     */
    private BroadcastReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.bbg_appportal_main_portal_activity);
        LogUtils.debug("savedInstanceState " + savedInstanceState);
        // A recreated instance closes itself and shows a toast instead of restoring its tabs, and
        // returning here skips tab setup, receiver registration and the permission request.
        if (savedInstanceState != null) {
            finish();
            Toast.makeText(this, getString(R.string.isms_portal_permission_changed), Toast.LENGTH_SHORT).show();
            return;
        }
        //加载底部Tab相关信息
        setupTabs(savedInstanceState);

        //创建底部Tab
        setupTabViews();

        //注册平台退出广播接收器
        registerExitReceiver();

        // The granted callback only writes a log line and does nothing else once permission is
        // given.
        permissionRequester = new PermissionHelper(MainPortalActivity.this);
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester
                .setPermissionGrantedListener(() -> Log.e("TAG", "setPermissionGrantListener"));
        // Code 101 must match the check in onRequestPermissionsResult so the result reaches this
        // helper.
        permissionRequester.requestPermissions(101, storagePermissions);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        unregisterExitReceiver();
        permissionRequester = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtils.debug("onSaveInstanceState " + savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 belongs to the storage request made in onCreate; any other code is treated as
        // coming from a fragment.
        if (requestCode == 101) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Tabs that were never opened have no instance in fragments and so receive nothing.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    //加载底部Tab相关信息
    private void setupTabs(Bundle savedInstanceState) {
        // tabItems, fragmentClasses and tabTags must stay the same length and order, because one
        // index selects an entry in each of them.
        tabItems = new ArrayList<>();
        fragmentClasses = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTags = new ArrayList<>();

        // Registered on the application object so badge updates from elsewhere reach setTabBadge
        // on this activity.
        messageBadgeListener = (key, badge) -> MainPortalActivity.this.onBadgeChanged(key, badge);
        APPPortalApplication.getInstance().setMessageBadgeListener(messageBadgeListener);

        portalConfig = AssetConfig.getConfig();

        List<String> contentList = new ArrayList<>();
        // With no configured content, the bar falls back to a single home tab, giving two tabs in
        // all: home and mine.
        if (AssetConfig.isHomePageContentEmpty()) {
            contentList.add("appportal-home");
        } else {
            contentList = AssetConfig.getConfig().getConfig().getHomePageContent();
        }

        // List order becomes tab order. For example, ["appportal-home", "k"] gives home at index
        // 0, k at 1 and mine at 2, provided k resolves to a module name.
        for (int i = 0; i < contentList.size(); i++) {
            LogUtils.debug("getHomePageContent:(" + i +") " + contentList.get(i));
            if (contentList.get(i).equals("appportal-home")) {
                addHomeTab();
            } else {
                addMenuTab(contentList.get(i));
            }
        }

        //其他栏
        addMineTab();

        // Runs after the tab lists are built; the loading dialog appears on top of the tabs.
        loadModuleSyncData();

        setupReloadListener();

        ImplManagement.dispenseTimeDiffStatus();
    }

    private void onBadgeChanged(String key, String badge) {
        setTabBadge(key, badge);
    }

    /**
     * A reload shows the dialog on the calling thread, runs the loader's SyncLoadData on a new
     * plain thread, and then posts hideLoading back to the UI thread.
     */
    private void setupReloadListener() {
        //首页刷新监听
        HomeLoaderManager.getInstance().setReloadListener(new ReLoadListener() {
            @Override
            public void reload(DataLoadListener dataLoadListener) {
                showLoading(getString(R.string.bbg_appportal_loading));
                new Thread() {
                    @Override
                    public void run() {
                        dataLoadListener.SyncLoadData();
                        runOnUiThread(() -> hideLoading());
                    }
                }.start();
            }
        });
    }

    /**
     * Returns at once when no loaders are registered, so the dialog is never shown in that case.
     */
    private void loadModuleSyncData() {
        LogUtils.debug("loadModuleSyncData.........");
        List<DataLoadListener> dataLoadListenerList = HomeLoaderManager.getInstance().getHomeLoadListener();
        if (null == dataLoadListenerList || dataLoadListenerList.isEmpty()) {
            LogUtils.debug("getHomeLoadListener is null.");
            return;
        }
        // The counter only drops when a loader throws, so the error is rethrown only when every
        // loader has failed. With 3 loaders, failures read 3, 2 and 1, and only the third
        // rethrows, sending onError; if just two fail, onSuccess runs.
        AtomicInteger retryTimes = new AtomicInteger(dataLoadListenerList.size());
        // flatMap moves each loader onto the io scheduler separately, so the loaders run
        // concurrently, and toList emits once all of them finish.
        Observable.fromIterable(dataLoadListenerList)
                .flatMap((Function<DataLoadListener, ObservableSource<Integer>>) dataLoadListener -> Observable.just(dataLoadListener).observeOn(Schedulers.io()).map((Function<DataLoadListener, Integer>) dataLoadListener1 -> {
                    try {
                        dataLoadListener1.SyncLoadData();
                    } catch (Exception e) {
                        // 仅当最后一个剩余的加载也失败时才抛出
                        if (retryTimes.getAndDecrement() == 1) {
                            throw e;
                        }
                    }
                    // The value itself is never read, because onSuccess ignores the list and only
                    // uses its arrival to hide the dialog.
                    return -1;
                })).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Called when subscribing, on onCreate's thread, so the dialog is shown before any
                // loader starts.
                showLoading(getString(R.string.bbg_appportal_loading));
            }

            @Override
            public void onSuccess(List<Integer> integers) {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }
        });
    }

    /**
     * The view id is the base tab id plus the current tab count, so the first tab gets the base id
     * plus 0 and onTabClicked can subtract the base id to get the index back.
     */
    private void addHomeTab() {
        TabItem tabHome = new TabItem(1);
        tabHome.portal.text = getString(R.string.bbg_appportal_main_home);
        tabHome.portal.imageRes = R.drawable.bbg_appportal_selector_tab_home;
        tabHome.id = R.id.bbg_appportal_main_tab + tabItems.size();
        tabItems.add(tabHome);

        // When the portal has only a scan entry, the plain HomeFragment is used; otherwise the
        // assembled home page is used.
        if (PortalMenuHelper.isOnlyScanEntry()) {
            fragmentClasses.add(HomeFragment.class);
        } else {
            fragmentClasses.add(HomeAssemblyFragment.class);
        }
        tabTags.add("appportal-home");
    }

    /**
     * Keys without a module name are skipped completely, adding nothing to any list, so the
     * indices of the three lists stay aligned.
     */
    private void addMenuTab(String array) {
        String moduleName = MenuUtils.getModuleNameByKey(array);
        if (null == moduleName || moduleName.isEmpty()){
            return ;
        }
        TabItem tabItemIndex = new TabItem(2);
        tabItemIndex.module.menuKey = array;
        // The module's moduleName field receives the tab image value from MenuConfigUtils, not the
        // name looked up above.
        tabItemIndex.module.moduleName = MenuConfigUtils.getTabImage(array);
        tabItemIndex.id = R.id.bbg_appportal_main_tab + tabItems.size();
        tabItems.add(tabItemIndex);
        // Only the class is kept; switchFragment later builds a fresh instance with
        // Class.newInstance, which requires an accessible no-argument constructor.
        fragmentClasses.add(HiMenuManager.getInstance().getMenuFragment(tabItemIndex.module.menuKey).getClass());
        tabTags.add(array);
    }

    /**
     * Added after all configured entries, so the mine tab is always the last one.
     */
    private void addMineTab() {
        TabItem tabItemMine = new TabItem(1);
        tabItemMine.portal.text = getString(R.string.bbg_appportal_main_mine);
        tabItemMine.portal.imageRes = R.drawable.bbg_appportal_selector_tab_mine;
        tabItemMine.id = R.id.bbg_appportal_main_tab + tabItems.size();
        tabItems.add(tabItemMine);

        fragmentClasses.add(MineFragment.class);
        tabTags.add("mine");
    }


    private void setupTabViews() {
        //导航容器
        tabContainer = findViewById(R.id.layout_main_tab);

        // Type 1 tabs show an icon and text; every other type is built as a module tab. Views are
        // added in list order, so each child's position equals its index.
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).type == 1) { //带图标和文字
                View tabView = TabViewHelper.createPortalTab(this, tabContainer, tabItems.get(i));
                tabView.setOnClickListener(this);
                tabContainer.addView(tabView);
            } else {
                //业务菜单 Tab
                View spilt = TabViewHelper.createModuleTab(this, tabContainer, tabItems.get(i));
                spilt.setOnClickListener(this);
                tabContainer.addView(spilt);
            }
        }
        fragmentManager = getSupportFragmentManager();
        // The first tab is opened and marked selected at launch.
        switchFragment(tabTags.get(0), 0);
        TabViewHelper.setSelected(tabItems.get(0), true);
    }

    public void showLoading(String content) {
        loadingDialog = LoadingDialog.create(MainPortalActivity.this, content);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置菜单 Tab 的角标
     */
    private void setTabBadge(String key, String badge) {
        // Only module tabs (type 2) are searched, matched by menuKey; a key with no matching tab
        // changes nothing.
        TabItem tabItem = null;
        int i = 0;
        while (i < tabItems.size()) {
            if (tabItems.get(i).type == 2) {
                if (key.equals(tabItems.get(i).module.menuKey)) {
                    tabItem = tabItems.get(i);
                    break;
                }
            }
            i++;
        }
        if (i == tabItems.size() && tabItem == null) {
            // 找不到该菜单项
            return;
        }
        TabViewHelper.setBadge(tabItem, badge);
    }

    @Override
    public void onClick(View v) {
        this.onTabClicked(v);
    }

    private void onTabClicked(View v) {
        int i, id;

        for (i = 0; i < tabItems.size(); i++) {
            TabViewHelper.setSelected(tabItems.get(i), false);
        }

        // A view id of base plus 2 gives index 2, which selects tabTags[2], fragmentClasses[2] and
        // tabItems[2].
        id = v.getId() - R.id.bbg_appportal_main_tab;
        switchFragment(tabTags.get(id), id);
        TabViewHelper.setSelected(tabItems.get(id), true);
    }

    /**
     * The fragment is looked up by its tab tag in the fragment manager. The first visit creates it
     * from the class at the same index and adds it under that tag; later visits only hide the
     * current fragment and show this one.
     */
    public void switchFragment(String tabTag, int id) {
        FragmentTransaction fragmentTransaction;
        Fragment fragment;

        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag(tabTag);
        if (fragment == null) {
            if (this.currentFragment != null) {
                fragmentTransaction.hide(this.currentFragment);
            }

            try {
                fragment = this.fragmentClasses.get(id).newInstance();
                fragments.add(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }

            fragmentTransaction.add(R.id.layout_frame, fragment, tabTag);
        } else {
            // Clicking the tab that is already shown commits an empty transaction.
            if (fragment != this.currentFragment) {
                fragmentTransaction.hide(this.currentFragment);
                fragmentTransaction.show(fragment);
            }
        }
        fragmentTransaction.commit();
        this.currentFragment = fragment;
    }

    private void registerExitReceiver() {
        // Listens for two actions, but handleExitBroadcast decides by the extras, not by the
        // intent's action.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleExitBroadcast(intent);
            }
        };
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("MODIFY_PASSWORD");
        exitFilter.addAction("EXIT_BIC");
        registerReceiver(exitReceiver, exitFilter);
    }

    private void handleExitBroadcast(Intent intent) {
        String receiveApk = intent.getStringExtra("KEY_APP");
        String curApk = AppUtils.getPackageName(this);
        // Broadcasts aimed at another package, named in KEY_APP, are ignored.
        if (!curApk.equals(receiveApk)) {
            return;
        }
        String action = intent.getStringExtra("KEY_ACTION");

        if ("MODIFY_PASSWORD".equals(action)
                || "EXIT_BIC".equals(action)) {
            // The main screen closes and the login screen opens for both the password-change and
            // exit cases.
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void unregisterExitReceiver() {
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down events are consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // The first press, or any press more than 2000 ms after the last stamped one, shows a
        // toast and stamps the time. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show
        // the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {//2秒内没有按过返回键
            Toast.makeText(getApplicationContext(), getString(R.string.isms_portal_click_more_to_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {//2秒内按过返回键退出应用
            // A notice with the text "success" is sent before the activity closes.
            RemoteNotificationSender.sendAlertNotice("success");
            finish();
        }
    }

}
