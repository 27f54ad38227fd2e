/*
 * Defines the contract between the collected-resource list view and its presenter. The presenter
 * loads pages under a parent index code and reports back through one of the view's showResources
 * overloads or through showRootResources. The view's isActive lets callbacks that arrive late be
 * ignored. All presenter edits act on the current resource type.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.basic.base.BaseView;

import java.util.List;

public interface CollectContract {

    interface CollectView extends BaseView<CollectPresenter> {

        /**
         * Overload without a list; CollectPresenterImpl calls it after a failed load, with the
         * same parent code and load-more flag it was given.
         */
        void showResources(String parentIndexCode, final boolean isLoadMore);

        void showResources(List<LocalResource> resources, String parentIndexCode, final boolean isLoadMore);

        void showRootResources(List<LocalResource> resources, final boolean isLoadMore);

        boolean isActive();
    }

    interface CollectPresenter {

        String getResourceType();

        void setResourceType(String resourceType);

        /**
         * load local resource list by parent index code
         */
        void loadResources(int page, String parentIndexCode, boolean isLoadMore);

        void moveResource(String resourceIndexCode, String targetRegionIndexCode);

        void addResources(String parentIndexCode, List<LocalResource> resources);

        void createLocalResource(LocalResource resource);

        boolean containsResource(String resourceName);

        int getRegionCount();

        void deleteLocalResource(LocalResource resource);

        void addLocalResource(String parentIndexCode, LocalResource resource);

    }
}
