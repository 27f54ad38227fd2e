/*
 * Per-tab state for the main navigation bar: a tab carries both a portal holder and a module
 * holder, and its type picks which one is used. TabViewHelper fills the view fields when it builds
 * the tab and reads them later.
 */
package hik.business.bbg.appportal.main.tab;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * TabItem
 * <p>
 * 主页导航栏目标签
 */
public class TabItem {
    public static class ModuleHolder {
        public RelativeLayout layout; //布局
        public ImageView iconView; //图标View
        public TextView textView; //文字View
        public TextView numBadge; // 文字 badge
        public TextView dotBadge; // 小红点
        public String moduleName = ""; //对应模块名称
        public String menuKey = "";           //对应模块功能ID
    }

    public static class PortalHolder {
        public RelativeLayout layout;
        public ImageView iconView;
        public TextView textView;
        public int imageRes;  //图标资源ID
        public String text;
    }

    public ModuleHolder module;
    public PortalHolder portal;
    public int type; // 1: portal tab, 2: module tab
    public int id;

    /**
     * Both holders are always created, whatever the type, so callers can fill in either one before
     * building the tab view.
     */
    public TabItem(int tabType) {
        this.type = 0;
        this.type = tabType;
        portal = new PortalHolder();
        module = new ModuleHolder();
    }
}
