/*
 * Lets the user pick a target region, either the root or a listed local region, and collect the
 * presenter's resources into it. reset clears state and calls presenter.refresh. Each load-more
 * display increments page and calls loadPage, and showLocalResources appends the results or stops
 * load-more. selectedIndex links taps to save, which checks capacity, collects, posts a
 * RefreshCollectEvent and exits. Exit removes the hosting fragment in portrait, or hides this view
 * with an animation in landscape.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.RefreshCollectEvent;
import hik.common.isms.basic.utils.FragmentUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.FractionTranslateFrameLayout;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CollectSelectView extends FractionTranslateFrameLayout
        implements View.OnClickListener, RecyclerArrayAdapter.OnMoreListener, CollectSelectContract.View {

    private CollectSelectContract.Presenter presenter;

    private IsmsCommonTitleBar titleBar;

    private View loadingLayout;

    private EasyRecyclerView recyclerView;

    private CollectSelectAdapter adapter;

    private View selectRootView;

    /**
     * Reported through isAttached; it is true between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean attached;

    /**
     * Last requested page. reset sets it to 0 and onMoreShow increments it before loading, so the
     * first load-more asks for page 1.
     */
    private int page = 0;

    // -2: nothing chosen, -1: root region chosen, otherwise the adapter position of the chosen region
    private int selectedIndex = -2;

    /**
     * This list and localResourceList are copies kept by the setters below; each setter clears
     * both, so only the kind set last is held.
     */
    private List<ResourceBean> resourceList = new ArrayList<>();

    private List<LocalResource> localResourceList = new ArrayList<>();

    public CollectSelectView(Context context) {
        super(context);
        initViews();
    }

    public CollectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.vmsphone_view_collect_select, this);

        titleBar = findViewById(R.id.toolbar);
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        titleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        findViewById(R.id.root_collect_view).setOnClickListener(this);
        findViewById(R.id.save_view).setOnClickListener(this);
        selectRootView = findViewById(R.id.root_select_view);

        loadingLayout = findViewById(R.id.loading_layout);

        recyclerView = findViewById(R.id.easy_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int dividerColor = getResources().getColor(R.color.hui_neutral_12);
        int dividerWidth = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        DividerDecoration decoration = new DividerDecoration(dividerColor, dividerWidth, SizeUtils.dp2px(48.0f), 0);
        recyclerView.addItemDecoration(decoration);

        adapter = new CollectSelectAdapter(getContext());
        // Registers this view as OnMoreListener, so onMoreShow runs whenever the load-more footer
        // appears.
        adapter.setMore(R.layout.isms_item_load_more, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a row hides the root mark and stores the adapter position, which save
                // later reads back with getItem.
                selectRootView.setVisibility(GONE);

                adapter.setSelectedPosition(position);

                selectedIndex = position;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Root is stored as -1: the adapter highlight is cleared, and save then collects with a
        // null resource.
        if (id == R.id.root_collect_view) {
            adapter.setSelectedPosition(-1);
            selectRootView.setVisibility(View.VISIBLE);
            selectedIndex = -1;
        } else if (id == R.id.save_view) {
            save();
        }
    }

    public void setLandscape(boolean isLandscape) {
        if (isLandscape) {
            titleBar.setBackgroundResource(R.color.vmsphone_collect_land_title_bg);
            titleBar.setLeftTextImg(R.drawable.isms_ic_arrow_lg_left_w_black_24);
            titleBar.setTitleTextColor(getResources().getColor(R.color.hui_neutral_90));
            titleBar.setRightViewContents(R.drawable.isms_ic_add_black_24);
        } else {
            titleBar.setBackgroundResource(R.color.isms_skin_titlebar_bg);
            titleBar.setLeftTextImg(R.drawable.isms_ic_arrow_lg_left_w_white_24);
            titleBar.setTitleTextColor(getResources().getColor(R.color.isms_skin_titlebar_text));
            titleBar.setRightViewContents(R.drawable.isms_ic_add_white_24);
        }
    }

    private void save() {
        // With -2 a tip is shown and nothing happens. With -1 the resource stays null, meaning
        // root. Any other value, for example 3, uses adapter.getItem(3).
        if (selectedIndex == -2) {
            ToastUtils.showShort(R.string.vmsphone_collect_to_tips);
            return;
        }
        LocalResource resource = null;
        if (selectedIndex > -1) {
            resource = adapter.getItem(selectedIndex);
        }

        // Capacity is checked before anything is written, so a full region leaves the data
        // unchanged and the panel open.
        if (!checkRegionCapacity(resource)) {
            return;
        }

        presenter.collectResources(resource);

        // isRoot is true exactly when the root was chosen.
        postRefreshEvent(resource == null);

        ToastUtils.showShort(R.string.vmsphone_collect_success);

        exit();
    }

    private void postRefreshEvent(boolean isRoot) {
        RefreshCollectEvent event = new RefreshCollectEvent();
        event.setEventId(4101);
        event.setRoot(isRoot);
        EventBus.getDefault().post(event);
    }

    private boolean checkRegionCapacity(LocalResource resource) {
        // The count is taken under the chosen item's getRegionIndexCode, or under
        // "root_collect_parent" for root, with argument 0. hasCapacity then judges that count
        // together with the resource.
        String parentIndexCode = resource != null ? resource.getRegionIndexCode()
                : "root_collect_parent";
        int count = presenter.getRegionCount(parentIndexCode, 0);

        if (!presenter.hasCapacity(resource, count)) {
            ToastUtils.showLong(R.string.vmsphone_collect_region_is_full);
            return false;
        }

        return true;
    }

    private void showAddDialog() {
        // A count of 100 or more at root (argument 1) blocks the dialog; for example, 99 still
        // allows one more region.
        if (presenter.getRegionCount("root_collect_parent", 1) >= 100) {
            ToastUtils.showLong(R.string.vmsphone_collect_region_have_enough);
            return;
        }

        final InputNameDialog dialog = new InputNameDialog(ISMSUtils.getActivity(this));
        dialog.show();
        dialog.setInputNameListener(new InputNameDialog.InputNameListener() {
            @Override
            public void onInputName(String name) {
                String collected = getResources().getString(R.string.vmsphone_resource_title_collected);
                // Names the presenter already holds, and the title string
                // vmsphone_resource_title_collected, are refused, and the dialog stays open.
                if (presenter.containsResource(name) || TextUtils.equals(collected, name)) {
                    ToastUtils.showLong(R.string.vmsphone_collect_already_have_one);
                    return;
                }

                LocalResource resource = new LocalResource();
                resource.setName(name);
                // New regions go to the top. A selected row shifts down by one, so selectedIndex
                // is incremented to keep the same region; for example, 2 becomes 3. Root (-1) and
                // nothing chosen (-2) are not affected.
                adapter.insert(resource, 0);
                recyclerView.scrollToPosition(0);

                if (selectedIndex > -1) {
                    selectedIndex++;
                    adapter.setSelectedPosition(selectedIndex);
                }

                // The resource is stored after the list update, and a root-level refresh event is
                // posted.
                presenter.createLocalResource(resource);
                postRefreshEvent(true);

                dialog.dismiss();
            }
        });
    }

    public void setLoading(boolean loading) {
        loadingLayout.setVisibility(loading ? VISIBLE : GONE);
    }

    private void exit() {
        // The fragment tag follows the resource type: "fragment_playback" for "playback", and
        // "fragment_preview" for anything else.
        String tag = "fragment_preview";
        if (TextUtils.equals(presenter.getResourceType(), "playback")) {
            tag = "fragment_playback";
        }

        // Portrait removes the fragment. Landscape only hides this view and plays the out
        // animation, so the fragment stays attached.
        if (com.blankj.utilcode.util.ScreenUtils.isPortrait()) {
            FragmentUtils.removeFragment(
                    ((FragmentActivity) ISMSUtils.getActivity(this)).getSupportFragmentManager(), tag);
        } else {
            this.setVisibility(GONE);
            this.startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
        }
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void showLocalResources(List<LocalResource> resources) {
        setLoading(false);
        // A null or empty page means no more data, so load-more stops instead of adding rows.
        if (resources != null && !resources.isEmpty()) {
            adapter.addAll(resources);
        } else {
            adapter.stopMore();
        }
    }

    @Override
    public void setPresenter(CollectSelectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMoreShow() {
        page++;

        presenter.loadPage(page);
    }

    /**
     * Footer clicks do nothing; loading is driven only by onMoreShow.
     */
    @Override
    public void onMoreClick() {

    }

    public void reset() {
        page = 0;
        // The page counter and adapter are cleared before refresh, so the first page is not added
        // after old rows. The selection returns to nothing chosen (-2) and the root mark is
        // hidden.
        setLoading(true);
        adapter.setSelectedPosition(-1);
        adapter.clear();

        selectedIndex = -2;
        selectRootView.setVisibility(View.GONE);

        presenter.refresh();
    }

    /**
     * Requires setPresenter to have run. Setting one kind nulls the other in the presenter and
     * clears both local copies.
     */
    public void setLocalResourceList(List<LocalResource> resources) {
        presenter.setResourceList(null);
        presenter.setLocalResourceList(resources);

        localResourceList.clear();
        resourceList.clear();
        localResourceList.addAll(resources);
    }

    public void setResourceList(List<ResourceBean> resources) {
        // Mirror of setLocalResourceList: only the resource-bean list stays set.
        presenter.setLocalResourceList(null);
        presenter.setResourceList(resources);

        localResourceList.clear();
        resourceList.clear();
        resourceList.addAll(resources);
    }

    public List<ResourceBean> getResourceList() {
        return resourceList;
    }

    public List<LocalResource> getLocalResourceList() {
        return localResourceList;
    }
}
