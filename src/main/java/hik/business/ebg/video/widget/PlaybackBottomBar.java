/*
 * Bottom menu bar for playback whose buttons sit inside an inner container, with background images
 * chosen to match the number of buttons. setMenuList rebuilds the container from integer codes
 * that map to three built-in views. addMenuItem inserts extra text buttons at a given position.
 * Both end by calling updateBackground, so the shadow and white images always follow the current
 * button count. setState enables or disables the capture and record buttons together.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

public class PlaybackBottomBar extends RelativeLayout {
    /**
     * Outer view that carries the shadow image, while container carries the white image and the
     * buttons.
     */
    private View root;
    private ViewGroup container;
    private View realplayView;
    private View captureView;
    private View recordView;
    /**
     * Maps menu codes to the built-in views: 0 capture, 1 record, 2 realplay.
     */
    private SparseArray<View> menuViews = new SparseArray<>();

    public PlaybackBottomBar(Context context) {
        this(context, null);
    }

    public PlaybackBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_bar_playback, this);
        root = findViewById(R.id.root);
        container = (ViewGroup)findViewById(R.id.container);
        realplayView = findViewById(R.id.tvRealplay);
        captureView = findViewById(R.id.tvCapture);
        recordView = findViewById(R.id.tvRecord);
        menuViews.put(0, captureView);
        menuViews.put(1, recordView);
        menuViews.put(2, realplayView);
    }

    /**
     * removeAllViews first detaches every child, so the built-in views can be added again without
     * a parent conflict. Array order sets button order, e.g. {2, 0} shows realplay then capture.
     * Unknown codes are skipped. A repeated code adds a view that already has a parent, which
     * ViewGroup rejects with an exception.
     */
    public void setMenuList(@NonNull int[] menus) {
        container.removeAllViews();
        for (int menu : menus) {
            View view = menuViews.get(menu);
            if (view != null) {
                container.addView(view);
            }
        }
        updateBackground();
    }

    /**
     * Inflates with the bar as parent only to get layout params, without attaching. The item then
     * goes into the container at index, which must be -1 (append) or within 0..child count.
     */
    public void addMenuItem(String label, Drawable drawable, OnClickListener listener, int index) {
        TextView item = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.ebg_video_menu, this, false);
        item.setText(label);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set first to
        // its intrinsic size; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        item.setCompoundDrawables(null, drawable, null, null);
        item.setOnClickListener(listener);
        container.addView(item, index);
        // Weight and centring apply only when the container leaves the item with LinearLayout
        // params; weight 1 shares the row equally with other weighted items.
        if (item.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.getLayoutParams();
            lp.weight = 1f;
            lp.gravity = Gravity.CENTER_VERTICAL;
            item.setLayoutParams(lp);
        }
        updateBackground();
    }

    /**
     * Images exist for 1 to 5 buttons only; with 0 or more than 5 the previous backgrounds stay.
     */
    private void updateBackground() {
        switch (container.getChildCount()) {
            case 1:
                root.setBackgroundResource(R.mipmap.video_bottombar_bg_shadow_1);
                container.setBackgroundResource(R.mipmap.video_bottombar_bg_white_1);
                break;
            case 2:
                root.setBackgroundResource(R.mipmap.video_bottombar_bg_shadow_2);
                container.setBackgroundResource(R.mipmap.video_bottombar_bg_white_2);
                break;
            case 3:
                root.setBackgroundResource(R.mipmap.video_bottombar_bg_shadow_3);
                container.setBackgroundResource(R.mipmap.video_bottombar_bg_white_3);
                break;
            case 4:
                root.setBackgroundResource(R.mipmap.video_bottombar_bg_shadow_4);
                container.setBackgroundResource(R.mipmap.video_bottombar_bg_white_4);
                break;
            case 5:
                root.setBackgroundResource(R.mipmap.video_bottombar_bg_shadow_5);
                container.setBackgroundResource(R.mipmap.video_bottombar_bg_white_5);
                break;
            default:
                break;
        }
    }

    /**
     * The realplay button is left as it is.
     */
    public void setState(boolean hasResource) {
        captureView.setEnabled(hasResource);
        recordView.setEnabled(hasResource);
    }

    public PlaybackBottomBar setRealplayClickListener(OnClickListener listener) {
        realplayView.setOnClickListener(listener);
        return this;
    }

    public PlaybackBottomBar setCaptureClickListener(OnClickListener listener) {
        captureView.setOnClickListener(listener);
        return this;
    }
}
