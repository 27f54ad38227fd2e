/*
 * Feeds a RecyclerView of setting rows of two kinds: standard portal rows (icon, title, right
 * icon, centred text, bottom text and group divider) and module rows that host a View supplied by
 * the item itself. setItems replaces the list and refreshes it. getItemViewType returns each
 * item's type, onCreateViewHolder picks one of two layouts from it, and onBindViewHolder
 * dispatches on the holder class. Both kinds report row taps to itemClickListener, and portal rows
 * also send right-icon taps to rightClickListener. Listeners are read when a click happens, so
 * they can be set before or after binding.
 */
package hik.business.bbg.appportal.mine.setting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置项适配器 每一项都可以自定义区分种类
 *
 */
public class SettingItemAdapter extends RecyclerView.Adapter
{
	Context context;
	protected LayoutInflater inflater;
	private List<SettingItem> items;

	/**
	 * Reused AdapterView listener signature; every call here passes a null parent, the row's root
	 * view, the position captured at bind time and id 0.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemClickListener rightClickListener;

	public SettingItemAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<SettingItem>();
	}

	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * are not seen until setItems is called again; a null argument makes addAll throw.
	 */
	public void setItems(List<SettingItem> items)
	{
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener)
	{
		this.itemClickListener = clickListener;
	}

	public void setOnRightClickListener(AdapterView.OnItemClickListener clickListener)
	{
		this.rightClickListener = clickListener;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The item's type decides the layout: TYPE_PORTAL_ITEM inflates a portal row, and any
		// other value inflates a module container.
		return items.get(position).type;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		if (viewType == SettingItem.TYPE_PORTAL_ITEM)
		{
			View portalItemView = inflater.inflate(R.layout.bbg_appportal_setting_item, parent, false);
			return new PortalViewHolder(portalItemView);
		}
		else
		{
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bbg_appportal_item_mine_menu, parent, false);
			return new ModuleViewHolder(layout);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{

		// Dispatch is by holder class, which matches the view type chosen in onCreateViewHolder.
		if (holder instanceof PortalViewHolder)
		{
			bindPortalHolder((PortalViewHolder) holder, position);
		}
		else
		{
			bindModuleHolder((ModuleViewHolder) holder, position);
		}
	}

	private void bindModuleHolder(ModuleViewHolder holder, int position)
	{
		int layoutPosition = holder.getLayoutPosition();
		View v = holder.itemView;
		((RelativeLayout) holder.itemView).setGravity(Gravity.CENTER);
		RelativeLayout rlContainer = (RelativeLayout) holder.itemView;
		// A recycled container may still hold the module view of another item, so it is emptied
		// before the new one is added.
		rlContainer.removeAllViews();
		View moduleView = items.get(layoutPosition).moduleItem.view;
		// A View can have only one parent and addView throws if it already has one, so the module
		// view is first detached from any earlier container.
		if (moduleView.getParent() instanceof ViewGroup)
		{
			((ViewGroup) moduleView.getParent()).removeView(moduleView);
		}
		// If adding with full-width, wrap-height params throws, the view is added again with
		// default params.
		try
		{
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlContainer.addView(items.get(layoutPosition).moduleItem.view, layoutParams);
		}
		catch (Exception e)
		{
			rlContainer.addView(items.get(layoutPosition).moduleItem.view);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (itemClickListener != null)
				{
					// The position reported is the one read when this row was bound, not looked up
					// again at click time.
					itemClickListener.onItemClick(null, v, layoutPosition, 0);
				}
			}
		});

	}

	/**
	 * The divider, the icon views and the bottom text are each set to VISIBLE or GONE on every
	 * bind, so a recycled holder never keeps the state of an earlier item.
	 */
	protected void bindPortalHolder(SettingItemAdapter.PortalViewHolder holder, int position)
	{
		int layoutPosition = holder.getLayoutPosition();
		View v = holder.itemView;
		holder.iconView.setImageResource(items.get(position).portalItem.iconRes);
		holder.titleView.setText(items.get(position).portalItem.text);
		holder.rightIconView.setImageResource(items.get(layoutPosition).portalItem.rightIconRes);
		holder.centerTextView.setText(items.get(position).portalItem.text);
		// Only rows flagged firstGroupItem show the group divider above them.
		if (items.get(position).firstGroupItem)
		{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.dividerView.setVisibility(View.GONE);
		}

		// These rows show only the centred text. Other rows set the three views back to VISIBLE,
		// so a recycled holder does not keep them hidden.
		if (items.get(position).portalItem.itemId == 1003)
		{
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.rightIconView.setVisibility(View.GONE);
			holder.centerTextView.setVisibility(View.VISIBLE);
			holder.centerTextView.setText(items.get(position).portalItem.text);
		}
		else
		{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.rightIconView.setVisibility(View.VISIBLE);
		}

		// Only itemId 1004 shows the bottom text.
		if (items.get(position).portalItem.itemId == 1004)
		{
			holder.bottomTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.bottomTextView.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (itemClickListener != null)
				{
					itemClickListener.onItemClick(null, v, layoutPosition, 0);
				}
			}
		});

		// Giving the right icon its own click handler means a tap on it goes to rightClickListener
		// rather than to the row listener.
		holder.rightIconView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (rightClickListener != null)
				{
					rightClickListener.onItemClick(null, v, layoutPosition, 0);
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	private class ModuleViewHolder extends RecyclerView.ViewHolder
	{
		public ModuleViewHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Looks up the row's child views once at inflation, so binding does not search the hierarchy
	 * again.
	 */
	private class PortalViewHolder extends RecyclerView.ViewHolder
	{
		public TextView titleView;
		public TextView centerTextView;
		public TextView bottomTextView;
		public View dividerView;
		private ImageView iconView;
		private ImageView rightIconView;

		public PortalViewHolder(@NonNull View itemView)
		{
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.item_icon);
			rightIconView = (ImageView) itemView.findViewById(R.id.item_right);
			titleView = (TextView) itemView.findViewById(R.id.item_text);
			centerTextView = (TextView) itemView.findViewById(R.id.item_center_text);
			bottomTextView = (TextView) itemView.findViewById(R.id.tv_bottom);
			dividerView = itemView.findViewById(R.id.group_divider);
		}
	}
}
