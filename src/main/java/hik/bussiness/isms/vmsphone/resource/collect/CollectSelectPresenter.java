/*
 * Backs the folder picker. loadPage asks the preview data source for one page of the collection
 * root and hands the view only its folder entries. collectResources adds the cameras set through
 * setResourceList and setLocalResourceList to the folder picked. Both lists are read by codesToAdd
 * at call time, so they must be set before hasCapacity or collectResources, and a null list adds
 * nothing. Every data-source call carries resourceType, which defaults to "preview" and changes
 * through setResourceType.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.vmsphone.data.DataSourceFactory;
import hik.bussiness.isms.vmsphone.data.PreviewDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Presenter of the folder picker: lists the folders under the collection root page by page, and
 * puts the cameras it was given into the folder picked. Collected cameras given to it are moved
 * out of their folder.
 */
public class CollectSelectPresenter implements CollectSelectContract.Presenter {

    /** Most cameras a folder holds; the collection list loads a folder as one page of this size. */
    static final int REGION_CAPACITY = 116;

    /**
     * Parent code used for the collection root when no folder is picked.
     */
    private static final String ROOT = "root_collect_parent";
    /**
     * Folders asked for per loadPage call.
     */
    private static final int PAGE_SIZE = 20;

    private final CollectSelectContract.View view;
    private final PreviewDataSource dataSource;
    private String resourceType = "preview";
    private List<ResourceBean> resources;
    private List<LocalResource> localResources;

    public CollectSelectPresenter(CollectSelectContract.View view) {
        this.view = view;
        this.dataSource = DataSourceFactory.getPreviewDataSource();
        view.setPresenter(this);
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
    public void setResourceList(List<ResourceBean> resources) {
        this.resources = resources;
    }

    @Override
    public void setLocalResourceList(List<LocalResource> resources) {
        this.localResources = resources;
    }

    @Override
    public void deleteLocalResource(LocalResource resource) {
        dataSource.deleteLocalResource(resource, resourceType);
    }

    @Override
    public int getRegionCount(String parentIndexCode, int kind) {
        return dataSource.getRegionCount(parentIndexCode, kind, resourceType);
    }

    @Override
    public boolean hasCapacity(LocalResource region, int count) {
        // Counts every code codesToAdd returns on top of what the folder already holds. For
        // example, a folder holding 100 with 17 codes to add gives 117, which is over 116, so the
        // result is false.
        return count + codesToAdd(region).size() <= REGION_CAPACITY;
    }

    @Override
    public boolean containsResource(String name) {
        return dataSource.containsResource(name, resourceType);
    }

    @Override
    public void createLocalResource(LocalResource resource) {
        dataSource.saveLocalResource(resource, resourceType);
    }

    private static String target(LocalResource region) {
        // A null folder stands for the root, so both the capacity check and the add go to ROOT.
        return region == null ? ROOT : region.getRegionIndexCode();
    }

    /** The cameras given that the folder does not hold yet. */
    private List<String> codesToAdd(LocalResource region) {
        List<String> codes = new ArrayList<>();
        // Every region-tree camera given is counted, whatever its state in the collection.
        if (resources != null) {
            for (ResourceBean resource : resources) {
                codes.add(resource.getIndexCode());
            }
        }
        if (localResources != null) {
            for (LocalResource resource : localResources) {
                // Folder entries are skipped, and collected cameras already under the target are
                // left out, so moving them into their own folder adds nothing.
                if (!resource.isRegion() && !target(region).equals(resource.getParentIndexCode())) {
                    codes.add(resource.getIndexCode());
                }
            }
        }
        return codes;
    }

    @Override
    public void collectResources(LocalResource region) {
        String parent = target(region);
        dataSource.addResources(parent, codesToAdd(region), resourceType);
        if (localResources != null) {
            // Loops over a copy, so a change to the given list during the data-source calls cannot
            // break the iteration.
            for (LocalResource resource : new ArrayList<>(localResources)) {
                if (!resource.isRegion() && !parent.equals(resource.getParentIndexCode())) {
                    dataSource.moveResource(resource.getIndexCode(), resource.getParentIndexCode(), resourceType);
                }
            }
        }
    }

    @Override
    public void loadPage(final int page) {
        dataSource.loadRootResources(resourceType, page, PAGE_SIZE, new InfoCallback<List<LocalResource>>() {
            @Override
            public void onSuccess(List<LocalResource> result) {
                // Drops the result once the view has detached, so no UI is touched after the
                // screen is gone.
                if (!view.isAttached()) {
                    return;
                }
                List<LocalResource> folders = new ArrayList<>();
                // Cameras on the root page are filtered out, so a page may show fewer than
                // PAGE_SIZE entries.
                for (LocalResource resource : result) {
                    if (resource.isRegion()) {
                        folders.add(resource);
                    }
                }
                view.showLocalResources(folders);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (view.isAttached()) {
                    // Null tells the view the load failed, as distinct from an empty list for a
                    // page with no folders.
                    view.showLocalResources(null);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Refresh asks for page 0, the first page index this presenter uses.
        loadPage(0);
    }
}
