/*
 * A fragment that hosts a CollectSelectView and a CollectSelectPresenter built around it, and
 * hands the presenter the resource type from its arguments plus whichever resource list was set
 * last. Lists set before the view exists are held in two buffers and passed to the presenter in
 * onCreateView. Later calls also go straight to the presenter. Setting one kind of list clears the
 * other, so one kind is active at a time. Turning to portrait makes the view full width, and
 * hiding, showing or resuming resets the view or posts a rotate event.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.basic.base.BaseFragment;
import hik.common.isms.basic.event.ScreenRotateEvent;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CollectSelectFragment extends BaseFragment {

    private CollectSelectView collectView;

    private CollectSelectContract.Presenter presenter;

    /**
     * Set to MATCH_PARENT in onCreate, which runs before onCreateView reads it for the view's
     * width.
     */
    private int layoutWidth = 0;

    /**
     * Buffer kept across view creation; after any setter at most one of the two buffers is
     * non-empty.
     */
    private List<ResourceBean> resourceBeans = new ArrayList<>();

    private List<LocalResource> localResources = new ArrayList<>();

    public static CollectSelectFragment newInstance(String resourceType) {
        CollectSelectFragment fragment = new CollectSelectFragment();

        Bundle bundle = new Bundle();
        // The same key is read back in onCreateView to give the presenter its type.
        bundle.putString("args_fragment_resource_type", resourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        collectView = new CollectSelectView(getActivity());
        collectView.setLayoutParams(
                new ViewGroup.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        presenter = new CollectSelectPresenter(collectView);
        if (getArguments() != null) {
            presenter.setResourceType(getArguments().getString("args_fragment_resource_type"));
        }

        // Passes the buffered lists, so data set before the view existed still reaches the new
        // presenter.
        presenter.setResourceList(resourceBeans);
        presenter.setLocalResourceList(localResources);

        // Only portrait is handled; in landscape setLandscape is not called here.
        if (com.blankj.utilcode.util.ScreenUtils.isPortrait()) {
            collectView.setLandscape(false);
        }

        return collectView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout params are read only when collectView exists, so this returns early before
        // onCreateView.
        ViewGroup.LayoutParams params = collectView == null ? null : collectView.getLayoutParams();
        if (collectView == null || params == null) {
            return;
        }

        if (com.blankj.utilcode.util.ScreenUtils.isPortrait()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            collectView.setLandscape(false);

            // The view moves back to x 0 only while the fragment is visible.
            if (isVisible()) {
                collectView.setX(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // collectView is assigned in onCreateView, which runs before onResume.
        collectView.reset();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Both branches post the same event with start and landscape false; only showing also
            // resets the view.
            postRotateEvent(false, false);
        } else {
            postRotateEvent(false, false);
            collectView.reset();
        }
    }

    private void postRotateEvent(boolean isStart, boolean isLandscape) {
        // The default EventBus delivers this event, built with the code 4097, to its registered
        // subscribers.
        ScreenRotateEvent event = new ScreenRotateEvent(4097);
        event.setStart(isStart);
        event.setLandscape(isLandscape);
        EventBus.getDefault().post(event);
    }

    public void setResourceType(String resourceType) {
        // Unlike the list setters there is no null check, so this must be called after
        // onCreateView has created the presenter.
        presenter.setResourceType(resourceType);
    }

    public void setResourceList(List<ResourceBean> resources) {
        if (presenter != null) {
            // The other list is cleared first, so the presenter holds only the kind just set.
            presenter.setLocalResourceList(null);
            presenter.setResourceList(resources);
        }

        resourceBeans.clear();
        localResources.clear();
        // The copy is kept for a later onCreateView; a null list throws in addAll after the
        // buffers are cleared.
        resourceBeans.addAll(resources);
    }

    public void setLocalResourceList(List<LocalResource> resources) {
        if (presenter != null) {
            presenter.setResourceList(null);
            presenter.setLocalResourceList(resources);
        }

        resourceBeans.clear();
        localResources.clear();
        localResources.addAll(resources);
    }
}
