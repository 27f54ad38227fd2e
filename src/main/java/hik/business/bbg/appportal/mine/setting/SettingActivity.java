package hik.business.bbg.appportal.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.account.ChangePwdActivity;
import hik.business.bbg.appportal.login.fingerprint.FingerprintHelper;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItem;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItemAdapter;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面: the fingerprint-login switch (only on devices with enrolled fingerprints), password
 * change and logout.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Row ids for SettingItem.PortalItem.itemId; 1003 is the adapter's centred-text row.
     */
    private static final int ITEM_FINGER_LOGIN = 1001;
    private static final int ITEM_CHANGE_PWD = 1002;
    private static final int ITEM_LOGOUT = 1003;

    private SettingItemAdapter adapter;
    private FingerprintSettingHelper fingerprintSettingHelper;
    private final List<SettingItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_setting_activity);
        fingerprintSettingHelper = new FingerprintSettingHelper(this);
        buildItems();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.setting_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        AdapterView.OnItemClickListener clickListener = (parent, view, position, id) -> onItemClick(position);
        adapter.setOnItemClickListener(clickListener);
        // The switch icon on the right toggles the same way as a tap on the row.
        adapter.setOnRightClickListener(clickListener);
    }

    private void buildItems() {
        items.clear();
        if (isFingerprintAvailable()) {
            SettingItem fingerItem = new SettingItem(SettingItem.TYPE_PORTAL_ITEM);
            fingerItem.firstGroupItem = true;
            fingerItem.portalItem.itemId = ITEM_FINGER_LOGIN;
            fingerItem.portalItem.text = getString(R.string.bbg_appportal_finger_login);
            // Sets the open or closed switch icon from the stored per-user setting.
            fingerprintSettingHelper.updateFingerLoginIcon(fingerItem);
            items.add(fingerItem);
        }

        SettingItem changePwdItem = new SettingItem(SettingItem.TYPE_PORTAL_ITEM);
        changePwdItem.firstGroupItem = true;
        changePwdItem.portalItem.itemId = ITEM_CHANGE_PWD;
        changePwdItem.portalItem.text = getString(R.string.bbg_appportal_change_password);
        items.add(changePwdItem);

        SettingItem logoutItem = new SettingItem(SettingItem.TYPE_PORTAL_ITEM);
        logoutItem.firstGroupItem = true;
        logoutItem.portalItem.itemId = ITEM_LOGOUT;
        logoutItem.portalItem.text = getString(R.string.bbg_appportal_logout);
        items.add(logoutItem);
    }

    /**
     * Fingerprint login works only where the device has a fingerprint sensor and at least one
     * enrolled fingerprint (the login screen checks the same). Building the helper may throw on
     * devices without the hardware; that counts as not available.
     */
    private boolean isFingerprintAvailable() {
        try {
            FingerprintHelper helper = new FingerprintHelper(this);
            boolean available = helper.isSupportFinger() && helper.hasEnrolledFingerprints();
            helper.release();
            return available;
        } catch (Exception e) {
            LogUtils.warn("fingerprint not available: " + e);
            return false;
        }
    }

    private void onItemClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        SettingItem item = items.get(position);
        if (item.portalItem.itemId == ITEM_FINGER_LOGIN) {
            fingerprintSettingHelper.toggleFingerLogin(item);
            // The helper changes only the icon field; the row is rebound to show it.
            adapter.notifyItemChanged(position);
        } else if (item.portalItem.itemId == ITEM_CHANGE_PWD) {
            startActivityForResult(new Intent(this, ChangePwdActivity.class)
                    .putExtra("user_name", PreferenceUtils.getString2(this, "USER_NAME", "")), ITEM_CHANGE_PWD);
        } else if (item.portalItem.itemId == ITEM_LOGOUT) {
            logout();
        }
    }

    /**
     * A changed password (result 100) ends the session: the user signs in with the new one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ITEM_CHANGE_PWD && resultCode == 100) {
            logout();
        }
    }

    private void logout() {
        AppUtils.logout(this);
        // 完全登出: the portal screens below are closed too, so back does not return to them.
        HiFrameworkApplication.getInstance().killAllActivityExcept(LoginActivity.class);
        finish();
    }
}
