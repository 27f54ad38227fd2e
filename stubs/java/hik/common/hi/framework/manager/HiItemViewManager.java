package hik.common.hi.framework.manager;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor framework's "mine" row registry. No module of this app offers rows for
 * the mine page, so a module's list is empty.
 */
public class HiItemViewManager {

    private static final HiItemViewManager INSTANCE = new HiItemViewManager();

    public static HiItemViewManager getInstance() {
        return INSTANCE;
    }

    public List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> menuKeys) {
        return new ArrayList<>();
    }
}
