/*
 * Forwards collect-list operations to the preview data source and tags every call with
 * resourceType, which is "preview" until changed. loadResources picks a root or a child query from
 * the parent index code. Both callbacks check view.isActive before touching the view, so results
 * that arrive after the view is gone are dropped. The constructor registers itself with the view
 * through setPresenter, so the view holds this presenter from construction on.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent;
import hik.common.isms.vmslogic.data.InfoCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CollectPresenterImpl implements CollectContract.CollectPresenter {

    private CollectContract.CollectView view;

    private PreviewDataSource dataManager;

    private String resourceType = "preview";

    private boolean loaded = false;

    /**
     * Reusable buffer for addResources; it is cleared on each call, so it only ever holds the
     * latest batch of codes.
     */
    private List<String> indexCodes;

    public CollectPresenterImpl(CollectContract.CollectView view) {
        this.view = view;
        this.dataManager = DataSourceFactory.getPreviewDataSource();

        this.view.setPresenter(this);

        indexCodes = new ArrayList<>();
    }

    @Override
    public String getResourceType() {
        return resourceType;
    }

    @Override
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public void loadResources(int page, final String parentIndexCode, final boolean isLoadMore) {
        // The literal "root_collect_parent" marks the top level. For example, parentIndexCode
        // "root_collect_parent" with page 0 calls loadRootResources(resourceType, 0, 116, ...) and
        // reports through showRootResources. Any other code calls loadResources and reports
        // through showResources with the list.
        if ("root_collect_parent".equals(parentIndexCode)) {
            dataManager.loadRootResources(resourceType, page, 116, new InfoCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Unchecked cast: a result that is not a List throws ClassCastException here.
                    List<LocalResource> resources = (List<LocalResource>) o;
                    handleLocalResources(resources);
                }

                public void handleLocalResources(List<LocalResource> resources) {
                    if (!view.isActive()) {
                        return;
                    }

                    view.showRootResources(resources, isLoadMore);
                }

                @Override
                public void onError(int errorCode, String error) {
                    if (!view.isActive()) {
                        return;
                    }

                    // With error code 467459 a LicenceLimitEvent(4102, true) is posted first. The
                    // view still gets the list-less showResources, even at root level, so it
                    // leaves its loading state either way.
                    if (errorCode == 467459) {
                        EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
                    }

                    view.showResources(parentIndexCode, isLoadMore);
                }
            });
        } else {
            dataManager.loadResources(parentIndexCode, page, 116,
                    resourceType, new InfoCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            List<LocalResource> resources = (List<LocalResource>) o;
                            handleLocalResources(resources);
                        }

                        public void handleLocalResources(List<LocalResource> resources) {
                            if (!view.isActive()) {
                                return;
                            }

                            view.showResources(resources, parentIndexCode, isLoadMore);
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            if (!view.isActive()) {
                                return;
                            }

                            // Same error handling as the root branch: post the licence event for
                            // 467459, then the list-less showResources.
                            if (errorCode == 467459) {
                                EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
                            }

                            view.showResources(parentIndexCode, isLoadMore);
                        }
                    });
        }
    }

    @Override
    public void moveResource(String resourceIndexCode, String targetRegionIndexCode) {
        dataManager.moveResource(resourceIndexCode, targetRegionIndexCode, resourceType);
    }

    @Override
    public void addResources(String parentIndexCode, List<LocalResource> resources) {
        // Null or empty input returns early, so the data source never receives an empty batch.
        if (resources == null || resources.isEmpty()) {
            return;
        }

        // Clearing first keeps codes from earlier calls out. For example, resources with codes A
        // and B pass the list [A, B] with parentIndexCode.
        indexCodes.clear();
        for (LocalResource resource : resources) {
            indexCodes.add(resource.getIndexCode());
        }

        dataManager.addResources(parentIndexCode, indexCodes, resourceType);
    }

    @Override
    public void createLocalResource(LocalResource resource) {
        dataManager.saveLocalResource(resource, resourceType);
    }

    @Override
    public boolean containsResource(String resourceName) {
        return dataManager.containsResource(resourceName, resourceType);
    }

    @Override
    public int getRegionCount() {
        // Always counts under "root_collect_parent", with the fixed argument 1, for the current
        // resource type.
        return dataManager.getRegionCount("root_collect_parent", 1, resourceType);
    }

    @Override
    public void deleteLocalResource(LocalResource resource) {
        dataManager.deleteLocalResource(resource, resourceType);
    }

    @Override
    public void addLocalResource(String parentIndexCode, LocalResource resource) {
        // Places the resource under the given parent, whereas createLocalResource saves it without
        // a parent code.
        dataManager.insertLocalResource(parentIndexCode, resource, resourceType);
    }
}
