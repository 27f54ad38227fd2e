/*
 * Shows the fragment that HiMenuManager registers for the "menuKey" intent extra, or a placeholder
 * text when none is registered. The status bar is styled according to the mode GuideConfig maps
 * that key to. onCreate fixes the order: window feature and status bar first, then the layout,
 * then fragment lookup and insertion.
 */
package hik.business.bbg.appportal.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.common.hi.framework.manager.HiMenuManager;

public class MainFragmentContentActivity extends BaseActivity implements View.OnClickListener {

    TextView developingText;
    Fragment fragment;
    FragmentManager fragmentManager;
    String menuKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // call and the status bar setup come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setupStatusBar();
        setContentView(R.layout.bbg_appportal_main_fragment_content_activity);
        initFragmentState();
        initContentView();
    }

    private void setupStatusBar() {
        menuKey = getIntent().getStringExtra("menuKey");
        LogUtils.debug("key1 = " + menuKey);
        LogUtils.debug("key2 = " + String.valueOf(GuideConfig.LoginModeConfig.modeMap.get(menuKey)));
        // A key with no mapped mode, or with a mode matching neither special value, gets a light
        // status bar on white. The value mode gets initWindow; modeFirst gets a dark bar.
        if (GuideConfig.LoginModeConfig.modeMap.get(menuKey) == null) {
            ActivityUtil.setLightStatusBar(this);
            setWhiteStatusBar();
        } else {
            if (GuideConfig.LoginModeConfig.modeMap.get(menuKey) == GuideConfig.LoginModeConfig.mode) {
                ActivityUtil.initWindow(this);
            } else if (GuideConfig.LoginModeConfig.modeMap.get(menuKey) == GuideConfig.LoginModeConfig.modeFirst) {
                ActivityUtil.setDarkStatusBar(this);
                setDarkStatusBar();
            } else {
                ActivityUtil.setLightStatusBar(this);
                setWhiteStatusBar();
            }
        }
    }

    private void setWhiteStatusBar() {
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
        // bar. The flag is needed for the window to draw the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        }
    }

    private void setDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Must run before initContentView, which reads fragment and fragmentManager.
     */
    private void initFragmentState() {
        menuKey = getIntent().getStringExtra("menuKey");
        fragmentManager = getSupportFragmentManager();
        fragment = HiMenuManager.getInstance().getMenuFragment(menuKey);
    }

    private void initContentView() {
        developingText = (TextView) findViewById(R.id.developing_text);
        if (fragment == null) {
            developingText.setVisibility(View.VISIBLE);
        } else {
            addMenuFragment();
        }
    }

    private void addMenuFragment() {
        // After a configuration change the FragmentManager restores the fragment under its tag, so
        // this check keeps a second copy from being added on top.
        if (fragmentManager.findFragmentByTag(menuKey) != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.layout_frame, fragment, menuKey);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
