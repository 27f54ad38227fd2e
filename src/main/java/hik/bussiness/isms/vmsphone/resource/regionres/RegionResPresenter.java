/*
 * Fetches region and resource data from the preview data source and passes each result to the
 * view. Every load sends the current play mode to the data source, and the refresh flag, sequence
 * and parent id are carried through the callback unchanged so the view can match each answer to
 * its request. Each callback returns early when the view is not active, and error code 467459 also
 * posts a LicenceLimitEvent on the default EventBus before the view shows the error.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

public class RegionResPresenter implements RegionResContract.Presenter {

  private final RegionResContract.View2 view;
  private final PreviewDataSource dataSource;


  //级联已安装
  private boolean cascadeEnabled = false;
  //播放模式：预览、回放
  private String playMode = "preview";

  /**
   * Registers itself with the view during construction, so the view holds its presenter as soon as
   * one is built.
   */
  public RegionResPresenter(RegionResContract.View2 view) {
    this.view = view;
    dataSource = DataSourceFactory.getPreviewDataSource();
    view.setPresenter(this);
  }


  @Override
  public String getPlayMode() {
    return this.playMode;
  }

  @Override
  public void setPlayMode(String playMode) {
    // Affects only later loads; requests already sent keep the mode they were made with.
    this.playMode = playMode;
  }

  @Override
  public boolean isCascadeEnabled() {
    return this.cascadeEnabled;
  }

  @Override
  public void setCascadeEnabled(boolean enabled) {
    // Only stored for callers to read back; the load methods here do not pass it to the data
    // source.
    this.cascadeEnabled = enabled;
  }

  @Override
  public void loadRootRegions(final boolean refreshing) {
    dataSource.getRootRegions(playMode, new InfoCallback() {
      @Override
      public void onSuccess(Object object) {
        onRegionsLoaded((RegionList) object);
      }

      public void onRegionsLoaded(RegionList regionList) {
        if (!view.isActive()) {
          return;
        }

        // A missing or empty root list goes to the empty view, not to the error path.
        if (regionList == null || regionList.getList() == null || regionList.getList().isEmpty()) {
          view.showEmpty();
        } else {
          view.showRootRegions(regionList.getList(), refreshing);
        }
      }

      @Override
      public void onError( int errorCode, String message) {
        if (!view.isActive()) {
          return;
        }

        if (errorCode == 467459) {
          EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }

        // Root loads carry no sequence, so 0 is passed.
        view.showError(refreshing, 0, errorCode);
      }
    });
  }

  @Override
  public void loadRegions(final String parentId, int pageIndex, final boolean refreshing, final int sequence) {
    dataSource.getRegions(parentId, pageIndex, playMode, new InfoCallback() {
      @Override
      public void onSuccess(Object object) {
        onRegionsLoaded((RegionList) object);
      }

      public void onRegionsLoaded(RegionList regionList) {
        if (!view.isActive()) {
          return;
        }

        // An empty page still arrives as showRegions with total 0, so the view can move on to
        // resources.
        if (regionList == null || regionList.getList() == null || regionList.getList().isEmpty()) {
          view.showRegions(Collections.<RegionBean>emptyList(), 0, refreshing, sequence, parentId);
        } else {
          view.showRegions(regionList.getList(), regionList.getTotal(), refreshing, sequence, parentId);
        }
      }

      @Override
      public void onError( int errorCode, String message) {
        if (!view.isActive()) {
          return;
        }

        if (errorCode == 467459) {
          EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }
        view.showError(refreshing, sequence, errorCode);
      }
    });
  }

  @Override
  public void loadResources(final String parentRegionId, int pageIndex, final boolean refreshing,
      final int sequence) {
    dataSource.getResources(parentRegionId, pageIndex, playMode, new InfoCallback() {
      @Override
      public void onSuccess(Object object) {
        onResourcesLoaded((ResourceList) object);
      }

      public void onResourcesLoaded(ResourceList resourceList) {
        if (!view.isActive()) {
          return;
        }

        // Unlike regions, an empty resource page is reported through showLoadError, which carries
        // no error code.
        if (resourceList == null || resourceList.getList() == null
            || resourceList.getList().isEmpty()) {
          view.showLoadError(refreshing, sequence);
        } else {
          view.showResources(resourceList.getList(), resourceList.getTotal(), refreshing, sequence,
              parentRegionId);
        }
      }

      @Override
      public void onError(int errorCode, String message) {
        if (!view.isActive()) {
          return;
        }

        if (errorCode == 467459) {
          EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }
        view.showError(refreshing, sequence, errorCode);
      }
    });
  }

}
