/*
 * Shows a pull-to-refresh, swipeable list of LocalResource items and reports user actions to a
 * ResourceActionListener. Rows are held twice, in the local resources list and in the adapter, and
 * every change updates both so that a row position indexes the same item in each. A long press
 * enters select mode, and selected items are tracked in selectedResources, which is also handed to
 * the adapter. The page field decides whether showResources replaces the rows (page 0, set again
 * on every refresh) or appends to them. The swipe menu and taps report numeric action codes
 * through the listener.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.basic.utils.StyleUtils;
import hik.common.isms.basic.widget.ISMSSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 资源列表视图
 */

public class CollectResourceListView extends RelativeLayout {

    /* UI */
    private SwipeRecyclerView recyclerView;
    private ISMSSwipeRefreshLayout refreshLayout;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private CollectResourceAdapter adapter;
    /* UI */

    /* data */
    private List<LocalResource> resources;
    /**
     * Starts empty and is handed to the adapter through setSelectedResources.
     * syncSelectedResources replaces it with the list the adapter returns.
     */
    private List<LocalResource> selectedResources = new ArrayList<>();
    /**
     * At 0, the next showResources clears both row lists before adding. The refresh listener
     * resets it to 0, and callers move it forward with setPage to append further pages.
     */
    private int page = 0;
    private String parentIndexCode;
    private String parentName;
    /**
     * Only the resType constructor sets this. With the XML constructors the adapter receives null.
     */
    private String resourceType;
    /* data */

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Both menu items are built again for each row. A height of -1 is Android's
            // match-parent value, so the buttons fill the row height.
            SwipeMenuItem deleteMenuItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vmsphone_collect_delete_bg))
                    .setText(R.string.vmsphone_menu_delete)
                    .setTextColor(StyleUtils.getMenuDeleteTextColor())
                    .setTextSize((int) StyleUtils.getMenuTextSize())
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.isms_size_60dp))
                    .setHeight(-1);
            SwipeMenuItem editMenuItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(StyleUtils.getMenuEditBackgroundColor())
                    .setText(R.string.vmsphone_menu_edit)
                    .setTextSize((int) StyleUtils.getMenuTextSize())
                    .setTextColor(StyleUtils.getMenuEditTextColor())
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.isms_size_60dp))
                    .setHeight(-1);
            //类型为1的条目额外显示编辑菜单
            if (adapter.getItemViewType(position) == 1){
                rightMenu.addMenuItem(editMenuItem);
            }
            rightMenu.addMenuItem(deleteMenuItem);
        }
    };


    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable, int position) {
            // The menu is closed before the row may be removed by deleteItem.
            closeable.closeMenu();
            int menuPosition = closeable.getPosition();
            // Type-1 rows only report the chosen menu index through onItemAction and stay in the
            // list. Other rows can only have pressed delete, which is reported and also removed
            // here.
            if (adapter.getItemViewType(position) == 1) {
                notifyMenuAction(position, menuPosition);
            }else{
                deleteItem(position);
            }

        }
    };

    public CollectResourceListView setActionListener(ResourceActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    /**
     * May stay null, so every callback checks it first.
     */
    private ResourceActionListener actionListener;

    public CollectResourceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollectResourceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CollectResourceListView(@NonNull Context context, String resType) {
        super(context);
        // This must be set before initView, because initView passes the type to the adapter.
        this.resourceType = resType;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.vmsphone_layout_collect_resource_list, this);
        setBackground(null);

        recyclerView = findViewById(R.id.collect_recycler);
        refreshLayout = findViewById(R.id.collect_refreshlayout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.hui_brand));
        emptyView = findViewById(R.id.collect_empty_view);
        resources = new ArrayList<>();
        int dividerStrokeWidth = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        // Draws a 0.5dp neutral line padded 48dp on the left and 0 on the right, and
        // setDrawLastItem also puts one under the final row.
        DividerDecoration dividerDecoration = new DividerDecoration(getContext().getResources().getColor(R.color.hui_neutral_12), dividerStrokeWidth, com.blankj.utilcode.util.SizeUtils.dp2px(48f), 0);
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        adapter = new CollectResourceAdapter();
        adapter.setResourceType(resourceType);
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new ISMSSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before asking for data, so the reply to this refresh replaces
                // the list instead of being appended.
                page = 0;
                //刷新数据
                if (actionListener != null) {
                    actionListener.onRefresh();
                }
            }
        });

        //资源被点击事件处理
        adapter.setItemClickListener(new CollectResourceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ImageView imgStatus, int position) {
                // This guards only against an empty list. The position is used as given and relies
                // on resources matching the adapter.
                if (resources == null || resources.isEmpty()) {
                    return;
                }
                LocalResource localResource = resources.get(position);
                if (isSelectMode()) {//当前处于选择状态，则设置选择状态
                    // The current state is read from the row's status image, not from
                    // selectedResources, and the image is flipped only after the list has changed.
                    boolean selected = imgStatus.isSelected();
                    if (selected) {//移除选择的资源
                        // Matching is by index code, so a different object for the same resource
                        // is still removed.
                        removeMatchingResource(selectedResources, localResource);
                    } else {//添加未选择的资源项到已选资源
                        selectedResources.add(localResource);
                    }
                    imgStatus.setSelected(!selected);
                    //刷新已选资源数量
                    notifySelectionChanged();
                } else {
                    //通知监听者处理点击事件
                    if (actionListener != null) {
                        // In normal mode a tap is reported as menu action 1.
                        actionListener.onMenuAction(localResource, 1);
                    }
                }
            }

            @Override
            public void onItemAction(int position) {
                //处于选择状态则不处理
                if (isSelectMode()) {
                    // There is no empty-list guard here, so the position must be valid.
                    return;
                }
                LocalResource resource = resources.get(position);
                if (actionListener != null) {
                    actionListener.onItemAction(resource, 1);
                }
            }

            @Override
            public void onItemLongPress(ImageView imgStatus, int position) {
                if (resources == null || resources.isEmpty()) {
                    return;
                }
                //长按则选中当前资源并进入选择模式
                LocalResource pressRes = resources.get(position);
                // Any earlier copy with the same index code is removed first, so a repeated long
                // press keeps a single entry for the resource.
                removeMatchingResource(selectedResources, pressRes);
                // A long press in any mode adds the item and turns select mode on. The listener is
                // then told with true.
                selectedResources.add(pressRes);
                adapter.setSelectMode(true);
                adapter.setSelectedResources(selectedResources);
                if (actionListener != null) {
                    actionListener.onSelectionChanged(true, selectedResources);
                }
            }
        });
    }

    /**
     * 从集合中移除对应选中资源索引进行匹配的本地资源对象
     */
    private void removeMatchingResource(List<LocalResource> collectResources, LocalResource sourceResource) {
        if (collectResources == null || collectResources.isEmpty() || sourceResource == null) {
            return;
        }
        // This stays null when nothing matches. remove(null) then removes nothing unless the list
        // holds a null element. Only the first match is removed.
        LocalResource denailRes = null;
        for (LocalResource collectRes : collectResources) {
            if (TextUtils.equals(collectRes.getIndexCode(), sourceResource.getIndexCode())) {
                denailRes = collectRes;
                break;
            }
        }
        //移除匹配的资源
        collectResources.remove(denailRes);
    }

    /**
     * With page 0, 20 items replace all rows. If the page is then set to 1, 20 more give 40 rows.
     * scrollTop also stops the refresh spinner.
     */
    public void showResources(List<LocalResource> resources, boolean scrollTop) {
        if (page == 0) { //刷新
            this.resources.clear(); //更新数据源
            adapter.clear();
        }
        // Both lists get the same items in the same order so positions stay aligned.
        this.resources.addAll(resources);
        adapter.addAll(resources);
        if (scrollTop) {
            recyclerView.scrollToPosition(0);
            setRefreshing(false);
        }
        //show or hide empty view
        updateEmptyView();
    }

    /**
     * Makes the empty view visible. It does not hide the list.
     */
    public void showEmptyView(boolean stopRefresh) {
        emptyView.setVisibility(View.VISIBLE);
        if (stopRefresh) {
            setRefreshing(false);
        }
    }

    /**
     * Inserts at the top of both lists and scrolls there so the new row is seen.
     */
    public void addResource(LocalResource resource) {
        resources.add(0, resource);
        adapter.insert(resource, 0);
        recyclerView.scrollToPosition(0);
        updateEmptyView();
    }

    /**
     * Clears the same list object in place, leaves select mode and deselects every row. The
     * listener is not notified here; notifySelectionChanged does that.
     */
    public void clearSelection() {
        //清空已经选择的资源对象
        selectedResources.clear();
        adapter.setSelectMode(false);
        adapter.selectAll(false);
        adapter.setSelectedResources(selectedResources);
        updateEmptyView();
    }

    /**
     * Unlike removeMatchingResource, this matches with equals. In select mode, if the item was
     * selected, the listener gets the smaller selection, which ends select mode when it becomes
     * empty.
     */
    public void deleteResource(LocalResource delResource) {
        if (resources.contains(delResource)) {
            resources.remove(delResource);
            adapter.remove(delResource);
            if (isSelectMode() && selectedResources.contains(delResource)) {
                selectedResources.remove(delResource);
                notifySelectionChanged();
                return;
            }
        }
        updateEmptyView();
    }


    /**
     * notifySelectionChanged runs even outside select mode. An empty selection then clears
     * selection state and reports false.
     */
    public void removeResources(List<LocalResource> deletedResources) {
        resources.removeAll(deletedResources);
        selectedResources.removeAll(deletedResources);
        adapter.removeAll(deletedResources);
        //刷新已选资源数量
        notifySelectionChanged();
        //show or hide empty view
        updateEmptyView();
    }


    /**
     * 通知已选资源改变
     */
    public void notifySelectionChanged() {
        // clearSelection runs first, so isSelectMode() below already reports false for an empty
        // selection.
        if (selectedResources.isEmpty()) {
            clearSelection();
        }
        if (actionListener != null) {
            actionListener.onSelectionChanged(isSelectMode(), selectedResources);
        }
    }

    private void updateEmptyView() {
        if (resources.isEmpty()) {
            showEmptyView(false);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 选中全部资源并通知已选资源改变
     */
    public void syncSelectedResources() {
        // The list returned by selectAll(true) becomes the new selectedResources.
        // notifyDataSetChanged redraws every row as selected.
        List<LocalResource> datas = adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        selectedResources = datas;
        if (actionListener != null) {
            actionListener.onSelectionChanged(true, selectedResources);
        }
    }

    /**
     * Renames the object in place and refreshes its row at the same index. An item not in the list
     * is ignored.
     */
    public void renameResource(String newName, LocalResource conversionRes) {
        if (resources.contains(conversionRes)) {
            int index = resources.indexOf(conversionRes);
            conversionRes.setName(newName);
            resources.set(index, conversionRes);
            adapter.update(conversionRes, index);
        }
    }

    public boolean isSelectMode() {
        // Select mode is held only by the adapter, so this view always asks it.
        return adapter.isSelectMode();
    }

    public void setIsAllowShowSpinner(boolean isAllowShowSpinner) {
        refreshLayout.setIsAllowShowSpinner(isAllowShowSpinner);
    }

    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    public int getPage() {
        return page;
    }

    /**
     * Callers set this before showResources to choose replace (0) or append (anything else).
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setEmptyViewTranslationY(float y) {
        emptyView.setTranslationY(y);
    }


    private void notifyMenuAction(int position, int menuPosition) {
        LocalResource menuRes = resources.get(position);
        // Menu index 0 (edit) maps to action 2, and any other index (delete) maps to action 3.
        int action = menuPosition == 0 ? 2 : 3;

        if (actionListener != null) {
            actionListener.onItemAction(menuRes, action);
        }
    }

    private void deleteItem(int position){
        // The listener hears delete action 3 before the row is removed locally, so it still sees
        // the item while it is in the list.
        LocalResource deleteRes = resources.get(position);
        if (actionListener != null) {
            actionListener.onMenuAction(deleteRes, 3);
        }
        deleteResource(deleteRes);
    }

    //定义回调接口
    public interface ResourceActionListener {
        //刷新
        void onRefresh();

        /**
         * Receives 1 for a tap in normal mode and 3 for a swipe delete of a row not of type 1.
         */
        void onMenuAction(LocalResource resource, int actionType);

        /**
         * Receives 1 from the row's item action, and 2 or 3 from the swipe menu of type-1 rows.
         */
        void onItemAction(LocalResource resource, int actionType);

        //已选资源改变时回调
        void onSelectionChanged(boolean isSelectMode, List<LocalResource> selectedResources);
    }
}
