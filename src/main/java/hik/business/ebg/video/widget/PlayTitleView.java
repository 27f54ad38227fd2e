/*
 * Builds a transparent horizontal title bar from a layout holding a centred title, a network-speed
 * text and a right-hand icon, and offers setters for the title and for that icon's click,
 * visibility and selected state.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

public class PlayTitleView extends LinearLayout {
    private ImageView rightIcon;
    private TextView title;
    private TextView netSpeed;

    public PlayTitleView(Context context) {
        this(context, null);
    }

    public PlayTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#00000000"));
        // Default size is full width and content height; layout params given when a parent adds
        // this view replace these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.ebg_video_title_bar_play, this);
        title = (TextView)findViewById(R.id.tv_play_title_center);
        netSpeed = (TextView)findViewById(R.id.tv_net_speed);
        rightIcon = (ImageView)findViewById(R.id.iv_play_title_right);
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public PlayTitleView setTitle(String s) {
        title.setText(s);
        return this;
    }

    public PlayTitleView setRightClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space in the row.
     */
    public PlayTitleView setRightVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    /**
     * Selected state lets a state-list drawable on the icon show an on/off look.
     */
    public PlayTitleView setRightSelected(boolean selected) {
        rightIcon.setSelected(selected);
        return this;
    }
}
