package hik.business.bbg.appportal.mine.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.hipublic.base.BaseActivity;

/**
 * 关于界面: the about text from the portal configuration and the app version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_about_activity);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());

        TextView descView = findViewById(R.id.about_desc);
        // getConfig loads the asset, so it runs before the cached is*Empty check.
        AssetConfig.getConfig();
        if (AssetConfig.isAboutDescEmpty()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(AssetConfig.getConfig().getConfig().getAbout().getDesc());
        }

        TextView versionView = findViewById(R.id.about_version);
        versionView.setText("V" + getVersionName());
    }

    /**
     * Returns an empty string when the package manager lookup fails.
     */
    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn("version name not found: " + e.getMessage());
            return "";
        }
    }
}
