package hik.business.ebg.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hik.business.ebg.video.VideoUtils;
import hik.common.isms.player.bean.StreamType;

/**
 * The landscape side menu of stream qualities.
 */
public class StreamMenu extends PopupWindow {

    private final Activity activity;
    private final OnStreamSelectListener listener;
    private final LinearLayout list;
    private StreamType[] streamTypes = new StreamType[0];
    private StreamType currentType;

    public StreamMenu(Activity activity, OnStreamSelectListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.listener = listener;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER);
        list.setBackgroundColor(Color.parseColor("#B3000000"));
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        list.removeAllViews();
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (StreamType type : streamTypes) {
            TextView item = new TextView(activity);
            item.setText(VideoUtils.qualityTextId(type));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setTextColor(type == currentType ? Color.parseColor("#FF1E7FFF") : Color.WHITE);
            item.setSelected(type == currentType);
            item.setOnClickListener(v -> {
                dismiss();
                listener.onStreamSelected(type);
            });
            list.addView(item);
        }
    }

    /**
     * Told the quality the user chose.
     */
    public interface OnStreamSelectListener {
        void onStreamSelected(StreamType type);
    }
}
