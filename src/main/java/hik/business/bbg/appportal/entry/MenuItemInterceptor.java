/*
 * Callback given a menu item click with its position, context and view.
 */
package hik.business.bbg.appportal.entry;

import android.content.Context;
import android.view.View;

/**
 * 主题菜单项点击拦截器
 *
 */
public interface MenuItemInterceptor {
    boolean handleMenuItemClick(int position, Context context, View v);
}
