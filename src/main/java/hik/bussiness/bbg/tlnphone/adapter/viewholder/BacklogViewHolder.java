/*
 * Holds the views of one to-do row, found once in the constructor so binding never searches the
 * row's tree again.
 */
package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;

/**
 * A to-do row.
 */
public class BacklogViewHolder extends BaseViewHolder {
    /**
     * Only the chooser is a CheckBox; the rest are eight text views, one image view and three
     * plain View containers.
     */
    public CheckBox cbChoose;
    public View llContent;
    public TextView tvTitle;
    public TextView tvTitle2;
    public TextView tvExt1;
    public TextView tvExt2;
    public TextView tvExt3;
    public TextView tvStatus;
    public TextView tvTime;
    public TextView tvType;
    public ImageView ivContent;
    public View llType;
    public View llDetails;

    /**
     * Every field is public and is filled from the to-do row layout by id; a view absent from the
     * inflated layout leaves its field null.
     */
    public BacklogViewHolder(View view) {
        super(view);
        cbChoose = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_check);
        llContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_llcontent);
        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_title_tv);
        tvTitle2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_title2_tv);
        tvExt1 = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_ext1_tv);
        tvExt2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_ext2_tv);
        tvExt3 = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_ext3_tv);
        tvStatus = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_status_tv);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_time_tv);
        tvType = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_type_tv);
        ivContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_content_iv);
        llType = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_type_ll);
        llDetails = view.findViewById(R.id.bbg_tlnphone_event_center_item_backlog_details);
    }
}
