/*
 * Shows a mixed list of regions and camera resources in one RecyclerArrayAdapter, with a row
 * layout for each kind. getViewType picks the type by checking whether an item is a RegionBean,
 * and OnCreateViewHolder turns that ordinal back into the matching holder, so every non-region
 * item is bound by the resource holder. Both holders report taps through one shared
 * OnItemClickListener, passing the adapter position. The play mode stored here is read each time a
 * resource row binds, so setPlayMode forces a rebind itself.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

class RegionResAdapter extends RecyclerArrayAdapter<Object> {

  /**
   * Set after construction through setItemClickListener; each holder checks it for null on every
   * tap, so taps made before it is set are dropped.
   */
  private OnItemClickListener itemClickListener;


  private boolean cascadeEnabled = false;
  //播放模式：预览、回放
  private String playMode = "preview";

  RegionResAdapter(Context context, String playMode,
      boolean cascadeEnabled) {
    super(context);
    this.playMode = playMode;
    this.cascadeEnabled = cascadeEnabled;
  }

  /**
   * Only the ordinals are used as RecyclerView view types, and getViewType and OnCreateViewHolder
   * both read them from here, so the two stay in step if constants are reordered.
   */
  public enum ItemViewType {
    TYPE_Region,
    TYPE_RESOURCE
  }

  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == ItemViewType.TYPE_Region.ordinal()) {
      return new RegionViewHolder(parent);
    } else {
      return new ResourceViewHolder(parent);
    }
  }

  @Override
  public int getViewType(int position) {
    Object item = getItem(position);
    if (item instanceof RegionBean) {
      return ItemViewType.TYPE_Region.ordinal();
    } else {
      return ItemViewType.TYPE_RESOURCE.ordinal();
    }
  }

  void setPlayMode(String playMode, boolean cascadeEnabled) {
    this.playMode = playMode;
    this.cascadeEnabled = cascadeEnabled;
    // Rows already on screen keep their old icons until rebound, so a full data-set change is
    // raised to redraw every visible row in the new mode.
    super.notifyDataSetChanged();
  }

  void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  interface OnItemClickListener {

    void onItemClick(int position);
  }


  private class ResourceViewHolder extends BaseViewHolder<ResourceBean> {

    private TextView nameView;
    private final View cascadeTag;
    private ImageView iconView;

    private ResourceViewHolder(ViewGroup parent) {
      super(parent, R.layout.vmsphone_item_resources);
      nameView = (TextView) $(R.id.resource_name_text);
      cascadeTag = $(R.id.item_resource_cascade_tag);
      iconView = (ImageView) $(R.id.icon_view);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after items are inserted or removed above this row.
            itemClickListener.onItemClick(getAdapterPosition());
          }
        }
      });
    }

    @Override
    public void setData(ResourceBean data) {
      super.setData(data);

      nameView.setText(data.getName());
      bindResource(data);
    }

    private void bindResource(ResourceBean resource) {
      // Only the value 1 shows the tag; any other value hides it, which also resets a recycled row
      // that showed it before.
      if (resource.getIsCascade() == 1) {
        cascadeTag.setVisibility(View.VISIBLE);
      } else {
        cascadeTag.setVisibility(View.GONE);
      }

      // TextUtils.equals is null-safe, so a null play mode is treated like preview and shows the
      // real status.
      if (TextUtils.equals(playMode, "playback")) {
        //回放模式下统一显示在线状态的图标
        iconView.setImageResource(getCameraIconRes(resource.getCameraType(), 1));
      } else {
        //预览模式下显示实际的状态图标
        iconView.setImageResource(getCameraIconRes(resource.getCameraType(), resource.getOnlineStatus()));
      }
    }

    /**
     * Picks a 24dp tree icon from the online status and the camera type string. Status 1, 0 and -1
     * each choose among four drawables by the type strings "1", "2", "3" or anything else; any
     * other status falls back to the plain box camera icon. Example: status 0 with type "2" gives
     * the speed dome offline drawable, while status 5 with type "1" gives the box camera drawable
     * rather than a dome one.
     */
    private int getCameraIconRes(String cameraType, int onlineStatus) {
      int res;
      switch (onlineStatus) {
        case 1:
          // Calling equals on the constant keeps this null-safe: a null cameraType fails each test
          // and ends in the last branch.
          if (String.valueOf(1).equals(cameraType)) { //球机
            res = R.drawable.vmsphone_ic_tree_dome_camera_24;
          } else if (String.valueOf(2).equals(cameraType)) { //快球
            res = R.drawable.vmsphone_ic_tree_speed_dome_24;
          } else if (String.valueOf(3).equals(cameraType)) { //带云台枪机
            res = R.drawable.vmsphone_ic_tree_box_camera_with_ptz_24;
          } else { //非球机
            res = R.drawable.vmsphone_ic_tree_box_camera_24;
          }
          break;
        case 0:
          if (String.valueOf(1).equals(cameraType)) { //球机
            res = R.drawable.vmsphone_ic_tree_offline_24;
          } else if (String.valueOf(2).equals(cameraType)) { //快球
            res = R.drawable.vmsphone_ic_tree_speed_dome_offline_24;
          } else if (String.valueOf(3).equals(cameraType)) { //带云台枪机
            res = R.drawable.vmsphone_ic_tree_box_camera_with_ptz_offline_24;
          } else { //非球机
            res = R.drawable.vmsphone_ic_tree_box_camera_offline_24;
          }
          break;
        case -1:
          if (String.valueOf(1).equals(cameraType)) { //球机
            res = R.drawable.vmsphone_ic_tree_dome_camera_unknown_24;
          } else if (String.valueOf(2).equals(cameraType)) { //快球
            res = R.drawable.vmsphone_ic_tree_speed_dome_unknown_24;
          } else if (String.valueOf(3).equals(cameraType)) { //带云台枪机
            res = R.drawable.vmsphone_ic_tree_box_camera_with_ptz_unknown_24;
          } else { //非球机
            res = R.drawable.vmsphone_ic_tree_box_camera_unknown_24;
          }
          break;
        default:
          res = R.drawable.vmsphone_ic_tree_box_camera_24;
          break;
      }

      return res;
    }
  }


  /**
   * Typed with Object, so setData casts to RegionBean itself; getViewType sends only RegionBean
   * items to this holder.
   */
  private class RegionViewHolder extends BaseViewHolder<Object> {

    private final View cascadeTag;
    private TextView nameView;


    private RegionViewHolder(ViewGroup parent) {
      super(parent, R.layout.vmsphone_item_resource_region);
      cascadeTag = $(R.id.item_region_cascade_tag);
      nameView = (TextView) $(R.id.item_name_view);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(getAdapterPosition());
          }
        }
      });
    }

    @Override
    public void setData(Object data) {
      super.setData(data);
      RegionBean regionBean = (RegionBean) data;
      nameView.setText(regionBean.getName());

      if (regionBean.getIsCascade() == 1) {
        cascadeTag.setVisibility(View.VISIBLE);
      } else {
        cascadeTag.setVisibility(View.GONE);
      }
    }
  }

}
