/*
 * Holds direct references to the child views of one normal-message list item, so an adapter can
 * bind data through public fields. The constructor looks up each view by id once, when the holder
 * is created. Later binds reuse these references instead of searching the view tree again.
 */
package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;

@Keep
public class NormalMessageViewHolder extends BaseViewHolder {
    public CheckBox cbChoose;
    public RelativeLayout rlContent;
    public RelativeLayout rlType;

    public TextView tvTitle;
    public ImageView ivIsRead;

    public TextView tvTime;

    public TextView tvContent;

    public ImageView ivType;
    public TextView tvType;

    public ImageView ivContent;
    public TextView tvTitle2;
    public TextView tvExt1;
    public TextView tvExt2;
    public TextView tvExt3;
    /**
     * Despite its tv prefix this field is a LinearLayout, so callers must treat it as a container,
     * not as text.
     */
    public LinearLayout tvDetails;



    /**
     * Each lookup returns null if the inflated item layout lacks that id, so the passed view must
     * come from the matching normal-message item layout.
     */
    public NormalMessageViewHolder(@NonNull View view) {
        super(view);
        cbChoose = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_check);
        rlContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_rlcontent);

        rlType = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_type_rl);

        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_title_tv);
        ivIsRead = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_isRead_iv);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_time_tv);

        tvContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_content_tv);


        ivType = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_type_iv);
        tvType = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_type_tv);


        ivContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_content_iv);
        tvTitle2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_title2_tv);
        tvExt1 = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_ext1_tv);
        tvExt2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_ext2_tv);
        tvExt3 = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_ext3_tv);
        tvDetails = view.findViewById(R.id.bbg_tlnphone_event_center_item_normalmessage_details);
    }

}
