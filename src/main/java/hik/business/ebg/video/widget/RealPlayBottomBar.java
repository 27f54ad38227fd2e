/*
 * Builds a horizontal bar of icon-over-text items that share the width equally: four fixed menus
 * made in the constructor and any extra items added later. setMenuList chooses which fixed menus
 * show and in what order. setState and setRecording switch the enabled and selected state of
 * capture and record. The listener setters return the bar, so calls can be chained.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.ebg.video.R;
import hik.business.ebg.video.bean.ActionItem;

/**
 * The live view's bottom menu: capture, record, playback and PTZ, plus extra items.
 */
public class RealPlayBottomBar extends LinearLayout {

    private final TextView captureView;
    private final TextView recordView;
    private final TextView playbackView;
    private final TextView ptzView;
    // menu codes: 0 capture, 1 record, 2 playback, 3 PTZ
    private final SparseArray<View> menuViews = new SparseArray<>();

    public RealPlayBottomBar(Context context) {
        this(context, null);
    }

    public RealPlayBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.mipmap.video_bottombar_bg_white_4);
        // Each addItem call appends its view at once, so these four lines set the default
        // left-to-right order before any setMenuList call.
        captureView = addItem(context.getString(R.string.ebg_video_capture), R.mipmap.ebg_video_ic_capture);
        recordView = addItem(context.getString(R.string.ebg_video_record), R.mipmap.ebg_video_ic_record);
        playbackView = addItem(context.getString(R.string.ebg_video_playback), R.mipmap.ebg_video_ic_play);
        ptzView = addItem(context.getString(R.string.ebg_video_ptz), R.mipmap.ebg_video_ic_ptz);
        // The keys must match the codes callers pass to setMenuList.
        menuViews.put(0, captureView);
        menuViews.put(1, recordView);
        menuViews.put(2, playbackView);
        menuViews.put(3, ptzView);
    }

    private TextView addItem(String text, int icon) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // 8 dp of vertical padding; at a density of 3 that is 24 pixels above and below.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 gives every item an equal share of the bar, whatever its text
        // length.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    /**
     * Shows only the menus of the given codes, in that order.
     */
    public void setMenuList(@NonNull int[] menus) {
        // Every child is removed first, including items from addMenuItem, which this method does
        // not put back.
        removeAllViews();
        for (int menu : menus) {
            View view = menuViews.get(menu);
            // An unknown code gives null and is skipped. A repeated code finds the view already
            // attached and is skipped too, so {1, 1, 3} shows record, then PTZ.
            if (view != null && view.getParent() == null) {
                // The removed view keeps the layout params from addItem, so it still gets an equal
                // share of the width.
                addView(view);
            }
        }
    }

    public void addMenuItem(ActionItem item) {
        // The item is appended after whatever is showing, and its click goes straight to the
        // item's own listener.
        TextView view = addItem(item.getTitle(), item.getIcon());
        view.setOnClickListener(item.getListener());
    }

    /**
     * Capture and record work only while a camera plays.
     */
    public void setState(boolean hasResource) {
        // Playback and PTZ stay enabled in either state.
        captureView.setEnabled(hasResource);
        recordView.setEnabled(hasResource);
    }

    public void setRecording(boolean recording) {
        recordView.setSelected(recording);
    }

    /**
     * Returns this so the four setters can be chained.
     */
    public RealPlayBottomBar setOnCaptureClickListener(OnClickListener listener) {
        captureView.setOnClickListener(listener);
        return this;
    }

    public RealPlayBottomBar setOnRecordClickListener(OnClickListener listener) {
        recordView.setOnClickListener(listener);
        return this;
    }

    public RealPlayBottomBar setOnPlaybackClickListener(OnClickListener listener) {
        playbackView.setOnClickListener(listener);
        return this;
    }

    public RealPlayBottomBar setOnPtzClickListener(OnClickListener listener) {
        ptzView.setOnClickListener(listener);
        return this;
    }
}
