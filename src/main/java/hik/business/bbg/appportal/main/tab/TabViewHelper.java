/*
 * Builds and updates the bottom navigation tab views described by TabItem. Portal and module tabs
 * inflate the same layout and size it the same way. The portal icon and text come from the holder,
 * while the module icon and text are looked up from the module name and menu key. Each create
 * method stores the inflated views back into the item's holder, and setSelected and setBadge work
 * only through those stored views. So the matching create method must run on an item before either
 * update method is called on it.
 */
package hik.business.bbg.appportal.main.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.MenuConfigUtils;
import hik.business.bbg.appportal.util.MenuUtils;

public class TabViewHelper {

    /**
     * Portal Tab，创建Tab界面
     */
    public static View createPortalTab(Context context, LinearLayout parentView, TabItem item) {
        // The parent is passed with attachToRoot false, so the view gets LinearLayout.LayoutParams
        // from the parent without being added; the cast below depends on this, and the caller must
        // add the returned view itself.
        item.portal.layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bbg_appportal_item_main_tab, parentView, false);
        item.portal.iconView = item.portal.layout.findViewById(R.id.tab_icon);
        // The portal holder's imageRes and text must be set before this call, since they are read
        // here and not later.
        item.portal.iconView.setImageResource(item.portal.imageRes);

        item.portal.textView = item.portal.layout.findViewById(R.id.tab_text);
        item.portal.textView.setText(item.portal.text);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.portal.layout.getLayoutParams();
        // A zero width with weight 1 splits the parent's width equally among all tabs built this
        // way; for example, four tabs each get a quarter.
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;

        item.portal.layout.setLayoutParams(layoutParams);
        // The returned view carries item.id as its view id.
        item.portal.layout.setId(item.id);

        return item.portal.layout;
    }

    /**
     * Module Tab，创建Tab界面
     */
    public static View createModuleTab(Context context, LinearLayout parentView, TabItem item) {
        item.module.layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bbg_appportal_item_main_tab, parentView, false);
        // The icon is looked up by module name, and the default menu mipmap is passed as the
        // fallback resource.
        int imgRes = MenuUtils.getDrawableIdWithFallback(context, item.module.moduleName, R.mipmap.bbg_appportal_menu_default);

        item.module.iconView = item.module.layout.findViewById(R.id.tab_icon);
        // Only module tabs keep badge views, and setBadge reads only these two fields.
        item.module.numBadge = item.module.layout.findViewById(R.id.plug_message_num_badge);
        item.module.dotBadge = item.module.layout.findViewById(R.id.plug_message_dot_badge);
        item.module.iconView.setImageResource(imgRes);


        item.module.textView = item.module.layout.findViewById(R.id.tab_text);
        // The menu key is passed both as the lookup key and as the default argument for the label
        // text.
        String text = MenuConfigUtils.getMenuText(context, item.module.menuKey, item.module.menuKey);
        item.module.textView.setText(text);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.module.layout.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;

        item.module.layout.setLayoutParams(layoutParams);
        item.module.layout.setId(item.id);

        return item.module.layout;
    }

    /**
     * 设置Tab图标和文字的选中状态
     *
     * @param item: 条目
     * @param isSelected bool
     */
    public static void setSelected(TabItem item, boolean isSelected) {
        // Two separate checks: a type other than 1 or 2 changes nothing. Only the holder built by
        // the matching create method has non-null views.
        if (item.type == 1) {
            item.portal.iconView.setSelected(isSelected);
            item.portal.textView.setSelected(isSelected);
        }
        if (item.type == 2) {
            item.module.iconView.setSelected(isSelected);
            item.module.textView.setSelected(isSelected);
        }
    }

    /**
     * set badge text
     *
     * @param item TabItem
     * @param badgeStr String
     */
    public static void setBadge(TabItem item, String badgeStr) {
        // Both badges are hidden first, so each call replaces the previous badge state. Null,
        // empty and "clear" all leave both hidden; "dot" shows only the dot; any other string,
        // such as "5", is shown as the number badge text. The item must have been built by
        // createModuleTab.
        item.module.numBadge.setVisibility(View.GONE);
        item.module.dotBadge.setVisibility(View.GONE);

        if (badgeStr == null || badgeStr.isEmpty()) {
            return;
        }
        switch (badgeStr) {
            case "clear":
                break;
            case "dot":
                item.module.dotBadge.setVisibility(View.VISIBLE);
                break;
            default:
                item.module.numBadge.setVisibility(View.VISIBLE);
                item.module.numBadge.setText(badgeStr);
                break;
        }
    }
}
