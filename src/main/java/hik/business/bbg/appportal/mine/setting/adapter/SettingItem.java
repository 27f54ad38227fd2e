/*
 * Model for one settings row: type decides whether the adapter draws the icon-and-text row from
 * portalItem or hosts moduleItem's own view.
 */
package hik.business.bbg.appportal.mine.setting.adapter;

import android.view.View;

import androidx.annotation.Keep;

import hik.business.bbg.appportal.R;

@Keep
public class SettingItem
{
	public final static int TYPE_PORTAL_ITEM = 1;
	public final static int TYPE_MODULE_ITEM = 2;

	public int type = 0;
	public boolean firstGroupItem = false;
	public PortalItem portalItem;
	public ModuleItem moduleItem;

	/**
	 * Both parts are always created, so either can be filled without a null check whatever the
	 * type.
	 */
	public SettingItem(int type)
	{
		this.type = type;
		portalItem = new PortalItem();
		moduleItem = new ModuleItem();
	}

	public static class PortalItem
	{
		public int itemId = 0;
		public int iconRes = 0;
		public String text = "";
		public int rightIconRes = R.mipmap.bbg_appportal_mine_item_next;
	}

	public static class ModuleItem
	{
		public View view;
		public String title = "";
		public String summary = "";
	}
}
