/*
 * Forwards each entry call to a shared manager: home listeners and reload requests go to the
 * HomeLoaderManager singleton, organization refreshes go to OrganizationManager, and re-login goes
 * to AppUtils.logout. It holds no state of its own.
 */
package hik.business.bbg.appportal.implentry;

import android.content.Context;

import hik.business.bbg.appportal.entry.DataLoadListener;
import hik.business.bbg.appportal.entry.HomeLoaderRegistry;
import hik.business.bbg.appportal.implentry.home.HomeLoaderManager;
import hik.business.bbg.appportal.implentry.organization.OrganizationManager;
import hik.business.bbg.appportal.util.AppUtils;

/**
 * 提供给外部模块的入口实现类
 */
public class AppportalEntryImpl implements HomeLoaderRegistry {

    @Override
    public void addHomeLoaderListener(DataLoadListener dataLoadListener) {
        HomeLoaderManager.getInstance().addListener(dataLoadListener);
    }

    /**
     * 执行更新所属机构信息
     */
    public void updateOrganization() {
        OrganizationManager.getInstance().updateOrganizationView();
    }

    /**
     * 执行刷新首页数据信息
     */
    public void reLoadHomeData(DataLoadListener dataLoadListener) {
        // Has no effect unless some module has already registered a ReLoadListener on the manager.
        // The listener passed here goes only to that reload, not into the registered list.
        HomeLoaderManager.getInstance().reloadData(dataLoadListener);
    }

    /*
    * 跳转到重新登录页面
    * */
    public void gotoLoginActivity(Context context) {
        AppUtils.logout(context);
    }
}
