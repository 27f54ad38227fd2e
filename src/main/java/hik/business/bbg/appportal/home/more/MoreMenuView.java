/*
 * Connects the More screen's layout to its data: a four-column common grid, a horizontal preview
 * strip of the same list, a four-column all-menu grid, and the header buttons. setupCommonly,
 * setupAllMenus and bindButtons look up the views, so they must run before the listener, refresh
 * and mode methods that use those views. The common grid supports drag reordering. Dragging swaps
 * entries in the list passed to setupCommonly and tells both the grid and the strip that an item
 * moved. showEditMode and showNormalMode switch the title and header buttons, show either the
 * strip or the edit area, and set both adapters' editing flag.
 */
package hik.business.bbg.appportal.home.more;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem2;
import hik.business.bbg.appportal.home.adapter.more.MoreMenuAdapter;
import hik.business.bbg.appportal.home.adapter.more.MoreSmallCommonlyMenuAdapter;

import java.util.Collections;
import java.util.List;

public class MoreMenuView {

    private MoreMenuAdapter commonlyAdapter;
    private MoreMenuAdapter allMenuAdapter;
    private MoreSmallCommonlyMenuAdapter smallMenuAdapter;


    private ItemTouchHelper touchHelper;
    private RecyclerView commonlyRecycler;
    private RecyclerView allMenuRecycler;
    private RecyclerView smallMenuRecycler;
    private Activity activity;
    private TextView titleView;
    private TextView cancelButton;
    private TextView okButton;
    private RelativeLayout commonlyEditLayout;
    private RelativeLayout smallMenuLayout;
    private ImageView backButton;
    private TextView editButton;

    public MoreMenuView(Activity activity) {
        this.activity = activity;
    }

    public void setupCommonly(List<MenuItem2> menus) {
        commonlyEditLayout = activity.findViewById(R.id.layout_commonly_edit_menu);
        commonlyRecycler = activity.findViewById(R.id.commonly_menu_recycle_view);
        // Four columns, so eight common menus fill two rows.
        commonlyRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        commonlyAdapter = new MoreMenuAdapter(activity);
        commonlyRecycler.setAdapter(commonlyAdapter);
        commonlyAdapter.setMenus(menus);

        smallMenuLayout = activity.findViewById(R.id.layout_commonly_small_menu);
        smallMenuRecycler = activity.findViewById(R.id.small_menu_recycle_view);
        smallMenuAdapter = new MoreSmallCommonlyMenuAdapter(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        smallMenuRecycler.setLayoutManager(manager);
        smallMenuRecycler.setAdapter(smallMenuAdapter);
        // Both adapters get the same list, and each copies it into its own list. The drag callback
        // below swaps entries in this passed-in list.
        smallMenuAdapter.setMenus(menus);

        // Drag only: the swipe flags are 0, so onSwiped never runs. A grid allows drag in all four
        // directions, and other layouts allow only up and down.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                // Refuses a move whose start or end index equals the list size, which is one past
                // the last entry.
                if (fromPosition == menus.size()) {
                    //起点超出菜单列表，不处理拖动
                    return false;
                }
                int toPosition = target.getAdapterPosition();
                if (toPosition == menus.size()) {
                    //终点超出菜单列表，不处理拖动
                    return false;
                }
                // Adjacent swaps move the dragged item step by step and shift the items in between
                // by one. For example, moving index 1 to 3 turns A B C D into A C D B.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(menus, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(menus, i, i - 1);
                    }
                }
                // The strip is told about the same move so that its preview follows the grid.
                commonlyAdapter.notifyItemMoved(fromPosition, toPosition);
                smallMenuAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        // Drag is attached once here and stays on in both modes. setDragEnabled is private and has
        // no other caller.
        setDragEnabled(true);
    }

    public void setCommonlyListener(MoreMenuAdapter.OnMenuActionListener listener) {
        commonlyAdapter.setListener(listener);
    }

    private void setDragEnabled(boolean enabled) {
        if (enabled) {
            // Passing null detaches the helper. Either way, the whole common grid is rebound
            // afterwards.
            touchHelper.attachToRecyclerView(commonlyRecycler);
        } else {
            touchHelper.attachToRecyclerView(null);
        }
        commonlyAdapter.notifyDataSetChanged();
    }

    public void setupAllMenus(List<MenuItem2> menus) {
        allMenuRecycler = activity.findViewById(R.id.all_menu_recycle_view);
        allMenuAdapter = new MoreMenuAdapter(activity);
        allMenuRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        allMenuRecycler.setAdapter(allMenuAdapter);
        // The all-menu grid is marked as fixed size, so adapter changes do not make it re-measure
        // its own bounds.
        allMenuRecycler.setHasFixedSize(true);
        allMenuAdapter.setMenus(menus);
    }

    public void setAllListener(MoreMenuAdapter.OnMenuActionListener listener) {
        allMenuAdapter.setListener(listener);
    }

    public void refreshCommonly(List<MenuItem2> menus) {
        // The strip gets the list too, so its cap of five plus the placeholder is applied again.
        commonlyAdapter.setMenus(menus);
        smallMenuAdapter.setMenus(menus);
    }

    public void refreshAll(List<MenuItem2> menus) {
        allMenuAdapter.setMenus(menus);
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void bindButtons(View.OnClickListener listener) {
        // These fields are read later by showEditMode and showNormalMode, so this method must run
        // before either of them.
        titleView = activity.findViewById(R.id.title);
        cancelButton = activity.findViewById(R.id.cancel_btn);
        okButton = activity.findViewById(R.id.ok_btn);
        backButton = activity.findViewById(R.id.back_btn);
        editButton = activity.findViewById(R.id.edit_btn);

        // With a null listener, the views are still looked up but no click handlers are attached.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
            okButton.setOnClickListener(listener);
            backButton.setOnClickListener(listener);
            editButton.setOnClickListener(listener);
        }
    }

    public void showEditMode() {
        // Edit mode hides the back button and the strip, shows cancel, ok and the edit area, and
        // turns on badges in both grids.
        titleView.setText(activity.getString(R.string.bbg_appportal_stock_functions_edit));
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        smallMenuLayout.setVisibility(View.GONE);
        commonlyEditLayout.setVisibility(View.VISIBLE);
        commonlyAdapter.setEditing(true);
        allMenuAdapter.setEditing(true);
    }

    public void showNormalMode() {
        // Shows the reverse of showEditMode and turns badges off, so tile taps in the all-menu
        // grid open menus again.
        titleView.setText(activity.getString(R.string.bbg_appportal_all_functions));
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        smallMenuLayout.setVisibility(View.VISIBLE);
        commonlyEditLayout.setVisibility(View.GONE);
        commonlyAdapter.setEditing(false);
        allMenuAdapter.setEditing(false);
    }

}
