/*
 * Inflates a fixed layout into this vertical row and holds its four text views. The setters only
 * copy text into them, and setIndex writes a position over a total.
 */
package hik.bussiness.bbg.tlnphone.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

/**
 * One page of an alarm row's pager: the event type, the source, its place and "1/3".
 */
public class AlarmMessageListItemView extends LinearLayout {

    private final TextView mTvType;
    private final TextView mTvSource;
    private final TextView mTvLocation;
    private final TextView mTvIndex;

    public AlarmMessageListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflates into this view as the parent, so the found views are this row's children; the
        // lookups below rely on this running first.
        View.inflate(context, R.layout.bbg_tlnphone_event_center_alarmmessage_itemview, this);
        mTvType = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_itemview_type_tv);
        mTvSource = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_itemview_source_tv);
        mTvLocation = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_itemview_location_tv);
        mTvIndex = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_itemview_index_tv);
    }

    public void setType(String type) {
        mTvType.setText(type);
    }

    public void setSource(String source) {
        mTvSource.setText(source);
    }

    public void setLocation(String location) {
        mTvLocation.setText(location);
    }

    /**
     * Joins the two numbers as given, with no check or shift, so setIndex(1, 3) shows "1/3" and
     * setIndex(0, 3) shows "0/3".
     */
    public void setIndex(int position, int total) {
        mTvIndex.setText(position + "/" + total);
    }
}
