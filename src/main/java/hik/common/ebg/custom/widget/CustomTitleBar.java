/*
 * Title bar view that inflates its own layout of left, center, sub-center and right text and icon
 * slots, exposed through getters and chainable setters. It always gives itself the id
 * R.id.ebg_custom_title_bar, which is how the static from methods find it in an activity window or
 * any view tree.
 */
package hik.common.ebg.custom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hik.common.ebg.custom.R;

/**
 * 带图标标题栏
 */
public class CustomTitleBar extends ConstraintLayout {
    /**
     * Searches the whole window decor view, so the bar is found only once the activity's content
     * containing it is set.
     */
    public static CustomTitleBar from(Activity activity) {
        return from(activity.getWindow().getDecorView());
    }

    public static CustomTitleBar from(View root){
        CustomTitleBar titleBar = root.findViewById(R.id.ebg_custom_title_bar);
        if (titleBar == null) {
            // Thrown when no view with the fixed id exists under root.
            throw new IllegalArgumentException("请将不要为TitleBar设置id或将id设置为R.id.ebg_custom_title_bar");
        }
        return titleBar;
    }

    private TextView tv_head_left;
    private TextView tv_head_center;
    private TextView tv_head_sub_center;
    private ImageView iv_head_left;
    private ImageView iv_head_right;
    private TextView tv_head_right;
    private View head_under_line;


    public CustomTitleBar(Context context) {
        this(context,null);
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.ebg_custom_title_bar,this);
        tv_head_left = findViewById(R.id.tv_head_left);
        tv_head_center = findViewById(R.id.tv_head_center);
        tv_head_sub_center = findViewById(R.id.tv_head_sub_center);
        iv_head_left = findViewById(R.id.iv_head_left);
        iv_head_right = findViewById(R.id.iv_head_right);
        tv_head_right = findViewById(R.id.tv_head_right);
        head_under_line = findViewById(R.id.head_under_line);
        // Set after inflation and replaces any id given in XML, which keeps from able to find the
        // bar.
        setId(R.id.ebg_custom_title_bar);
    }


    /**
     * 左边图标点击
     */
    public CustomTitleBar setLeftClickListener(OnClickListener l) {
        // Only the left icon gets the listener, not the left text.
        iv_head_left.setOnClickListener(l);
        return this;
    }


    public CustomTitleBar setTitle(String title) {
        // The center title is made visible first, in case the layout hides it.
        ensureVisible(tv_head_center);
        tv_head_center.setText(title);
        return this;
    }


    public TextView getTv_head_center() {
        return tv_head_center;
    }

    public TextView getTv_head_sub_center() {
        return tv_head_sub_center;
    }

    public TextView getTv_head_left() {
        return tv_head_left;
    }

    public TextView getTv_head_right() {
        return tv_head_right;
    }

    public ImageView getIv_head_left() {
        return iv_head_left;
    }

    public ImageView getIv_head_right() {
        return iv_head_right;
    }

    private void ensureVisible(View v) {
        // Skips the call when the view is already visible.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }


}
