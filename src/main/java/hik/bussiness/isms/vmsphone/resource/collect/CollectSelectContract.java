package hik.bussiness.isms.vmsphone.resource.collect;

import java.util.List;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * Contract between the collection folder picker and its presenter.
 */
public interface CollectSelectContract {

    interface View {

        boolean isAttached();

        void showLocalResources(List<LocalResource> resources);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        String getResourceType();

        void setResourceType(String resourceType);

        /** Cameras of the region tree to collect. */
        void setResourceList(List<ResourceBean> resources);

        /** Collected cameras to move to another folder. */
        void setLocalResourceList(List<LocalResource> resources);

        void deleteLocalResource(LocalResource resource);

        /** Entries under a folder: kind 1 counts folders, 0 cameras. */
        int getRegionCount(String parentIndexCode, int kind);

        /** Whether the folder (null: the root) takes the cameras beside the count it holds. */
        boolean hasCapacity(LocalResource region, int count);

        boolean containsResource(String name);

        void createLocalResource(LocalResource resource);

        /** Puts the cameras into the folder (null: the root). */
        void collectResources(LocalResource region);

        void loadPage(int page);

        void refresh();
    }
}
