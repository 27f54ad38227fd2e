/*
 * Defines the two sides of the region browser: the presenter loads root regions, pages of child
 * regions and pages of resources under a parent, and the view receives each result or failure with
 * the refresh flag, the request's sequence number and the parent id. The presenter checks the
 * view's isActive before delivering any result.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import hik.common.isms.basic.base.BaseView;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

public interface RegionResContract {

  interface View2 extends BaseView<Presenter> {

    void showError(boolean refresh, int sequence, int errorCode);

    void showRootRegions(List<RegionBean> regions, boolean refresh);

    void showRegions(List<RegionBean> regions, int total, boolean refresh,
        int sequence, String parentId);

    void showResources(List<ResourceBean> resources, int total, boolean refresh,
        int sequence, String parentId);

    void showEmpty();

    void showLoadError(boolean refresh, int sequence);

    boolean isActive();
  }

  interface Presenter {

    void setPlayMode(String playMode);

    String getPlayMode();

    boolean isCascadeEnabled();

    void setCascadeEnabled(boolean cascadeEnabled);

    void loadRootRegions(boolean refresh);

    void loadRegions(String parentId, int pageNo, boolean refresh, int sequence);

    void loadResources(String parentRegionId, int pageNo, boolean refresh, int sequence);

  }
}
