/*
 * Keeps a list of stream types and the current type, and rebuilds a dark translucent vertical list
 * of quality rows whenever either changes. The current type is highlighted and selected. Tapping a
 * row closes the popup and hands its type to the listener. showAt places the list just above its
 * anchor.
 */
package hik.business.ebg.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hik.business.ebg.video.VideoUtils;
import hik.common.isms.player.bean.StreamType;

/**
 * The portrait list of stream qualities, shown over the quality button.
 */
public class StreamPopup extends PopupWindow {

    private final Activity activity;
    private final OnStreamSelectListener listener;
    private final LinearLayout list;
    private final int paddingDp;
    /**
     * Empty until setStreamTypes is called, so a popup shown before that has no rows.
     */
    private StreamType[] streamTypes = new StreamType[0];
    private StreamType currentType;

    public StreamPopup(Activity activity, OnStreamSelectListener listener) {
        // Wraps its height and uses 10 dp padding; StreamMenu passes other values through the next
        // constructor.
        this(activity, listener, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
    }

    StreamPopup(Activity activity, OnStreamSelectListener listener, int height, int paddingDp) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        this.activity = activity;
        this.listener = listener;
        this.paddingDp = paddingDp;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#B3000000"));
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With focus and outside touch enabled, a tap outside the popup or the back key closes it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setStreamTypes(StreamType[] streamTypes) {
        this.streamTypes = streamTypes;
        fill();
    }

    public void setCurrentType(StreamType currentType) {
        this.currentType = currentType;
        fill();
    }

    private void fill() {
        // Each call discards the old rows, so setting both the types and the current type builds
        // the list twice.
        list.removeAllViews();
        // With 10 dp at a density of 3, rows get 30 pixels above and below and 60 at the sides.
        int padding = (int) (paddingDp * activity.getResources().getDisplayMetrics().density);
        for (StreamType type : streamTypes) {
            TextView item = new TextView(activity);
            item.setText(VideoUtils.qualityTextId(type));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            // Types are compared by reference, so only the very object passed to setCurrentType is
            // highlighted.
            item.setTextColor(type == currentType ? Color.parseColor("#FF1E7FFF") : Color.WHITE);
            item.setSelected(type == currentType);
            item.setOnClickListener(v -> {
                // The popup closes first, so the listener runs with it already gone.
                dismiss();
                listener.onStreamSelected(type);
            });
            list.addView(item);
        }
    }

    public void showAt(View anchor, int xoff, int yoff) {
        // The list is measured before showing because its height is needed for the offset below.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the popup under the anchor. Subtracting the anchor's height and the
        // list's height lifts it so its bottom meets the anchor's top: with a 48 px anchor, a 300
        // px list and yoff 0, the offset is -348.
        showAsDropDown(anchor, xoff, yoff - list.getMeasuredHeight() - anchor.getHeight());
    }

    /**
     * Told the quality the user chose.
     */
    public interface OnStreamSelectListener {
        void onStreamSelected(StreamType type);
    }
}
