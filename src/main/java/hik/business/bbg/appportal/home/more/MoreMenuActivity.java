/*
 * Hosts the "more" menu screen. It first builds a MoreMenuPresenter that loads the saved
 * commonly-used menus and the full menu list, then a MoreMenuView bound to those lists. List taps
 * and button clicks are routed to presenter calls. The presenter must be loaded before the view is
 * set up, since the view is given the presenter's lists. Opening a menu is handed to
 * HiMenuManager, with MainFragmentContentActivity as the fallback.
 */
package hik.business.bbg.appportal.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.home.adapter.more.MoreMenuAdapter;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.common.hi.framework.manager.HiMenuManager;

/**
 * 更多菜单选择界面
 */

public class MoreMenuActivity extends BaseActivity {

    private MoreMenuView view;
    private MoreMenuPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.bbg_appportal_more_menu_activity);
        // Stops before any presenter exists when the configured launcher icon still equals this
        // module's own default icon resource, which is why onDestroy checks presenter for null.
        if(R.mipmap.bbg_appportal_ic_launcher == GuideConfig.launcherIcon){
            Log.e(LoginActivity.class.getSimpleName(),"请确认设置应用图标or应用异常");
            finish();
            return;
        }
        initPresenter();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    private void initPresenter() {
        presenter = new MoreMenuPresenter(this);
        // Order matters: loadMenus fills commonlyKeys, which loadAllMenus reads to mark entries,
        // and backupState runs after both so a cancel returns to the loaded state.
        presenter.loadMenus();
        presenter.loadAllMenus();
        presenter.backupState();
        // Caps how many commonly-used menus addCommonly accepts, and defaults to 8 when the
        // launching intent has no such extra.
        presenter.maxMenus = getIntent().getIntExtra("KEY_MAX_SUPPORT_MENU", 8) ;
    }


    private void initViews() {
        view = new MoreMenuView(this);
        // The view is handed to the presenter before any listener can fire, since every presenter
        // edit refreshes it.
        presenter.setView(view);
        view.setupCommonly(presenter.menus);
        view.setCommonlyListener(new MoreMenuAdapter.OnMenuActionListener() {
            @Override
            public void onSelect(View holder, String menuKey) {

            }

            @Override
            public void onRemove(View root, String menuKey) {
                presenter.removeCommonly(menuKey);
            }
        });
        view.setupAllMenus(presenter.allMenus);
        view.setAllListener(new MoreMenuAdapter.OnMenuActionListener() {
            @Override
            public void onSelect(View holder, String menuKey) {
                LogUtils.debug("onItemClick ......");
                // When the menu manager reports it could not start the menu, the key is passed to
                // MainFragmentContentActivity as the "menuKey" extra instead.
                if (!HiMenuManager.getInstance().startMenuActivity(MoreMenuActivity.this, menuKey)) {
                    Intent intent = new Intent(MoreMenuActivity.this, MainFragmentContentActivity.class);
                    intent.putExtra("menuKey", menuKey);
                    startActivity(intent);
                }
            }

            @Override
            public void onRemove(View root, String menuKey) {
                presenter.toggleMenu(menuKey);
            }
        });
        view.bindButtons(v -> onViewClick(v));
    }

    private void onViewClick(View v) {
        if (v.getId() == R.id.back_btn) {
            presenter.finishWithResult();
        }

        if (v.getId() == R.id.cancel_btn) {
            presenter.cancelEdit();
        }

        if (v.getId() == R.id.ok_btn) {
            presenter.saveEdit();
        }

        if (v.getId() == R.id.edit_btn) {
            presenter.toggleEditMode();
        }
    }


}
