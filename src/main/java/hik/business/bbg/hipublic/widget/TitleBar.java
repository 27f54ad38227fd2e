/*
 * Builds a reusable header bar with a left icon and text, a centre title or custom centre view, a
 * right icon, text and red dot, and an underline. The constructor reads the tb_ XML attributes
 * into locals and recycles the TypedArray. It then inflates the bar layout into itself and applies
 * those values through the same public setters that callers use later. Those setters keep the
 * child views and the cached text fields in step, and each returns the bar for chaining. Child
 * views are looked up once and exposed through getters for further styling.
 */
package hik.business.bbg.hipublic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.utils.DrawableUtils;

public class TitleBar extends ConstraintLayout {

    private TextView tvHeadLeft;
    private TextView tvHeadCenter;
    private ImageView ivHeadLeft;
    private ImageView ivHeadRight;
    private TextView tvHeadRight;
    private FrameLayout centerContainer;
    private View centerView;
    private View redDotRight;
    private View headUnderLine;

    private String centerTitle;
    private String leftText;
    private String rightText;
    /**
     * Defaults to true, so the underline shows when tb_show_underline is absent. After
     * construction it records whether the underline is VISIBLE.
     */
    private boolean showUnderline = true;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These are fallback text sizes in pixels, used when the size attributes are missing. The
        // title falls back to the main size and the side texts to the sub size.
        float subSize = getResources().getDimension(R.dimen.bbg_public_title_sub_size);
        float mainSize = getResources().getDimension(R.dimen.bbg_public_title_main_size);

        // Passing defStyleAttr lets a theme style supply these attributes. Every value is copied
        // into a local so the array can be recycled before any child view exists.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        centerTitle = ta.getString(R.styleable.TitleBar_tb_center_title);
        leftText = ta.getString(R.styleable.TitleBar_tb_left_text);
        rightText = ta.getString(R.styleable.TitleBar_tb_right_text);
        Drawable leftSrc = ta.getDrawable(R.styleable.TitleBar_tb_left_src);
        Drawable rightSrc = ta.getDrawable(R.styleable.TitleBar_tb_right_src);
        int leftSrcTint = ta.getColor(R.styleable.TitleBar_tb_left_src_tint, 0);
        int rightSrcTint = ta.getColor(R.styleable.TitleBar_tb_right_src_tint, 0);
        showUnderline = ta.getBoolean(R.styleable.TitleBar_tb_show_underline, showUnderline);
        Drawable background = ta.getDrawable(R.styleable.TitleBar_tb_background);
        // -1 marks that no custom centre view was given; the check further down only inflates
        // positive ids.
        int centerViewLayoutId = ta.getResourceId(R.styleable.TitleBar_tb_center_view_layout, -1);
        boolean singleLine = ta.getBoolean(R.styleable.TitleBar_tb_title_single_line, true);
        float centerTitleSize = ta.getDimension(R.styleable.TitleBar_tb_center_title_size, mainSize);
        float leftTextSize = ta.getDimension(R.styleable.TitleBar_tb_left_text_size, subSize);
        float rightTextSize = ta.getDimension(R.styleable.TitleBar_tb_right_text_size, subSize);
        ColorStateList centerTitleColor = ta.getColorStateList(R.styleable.TitleBar_tb_center_title_color);
        ColorStateList leftTextColor = ta.getColorStateList(R.styleable.TitleBar_tb_left_text_color);
        ColorStateList rightTextColor = ta.getColorStateList(R.styleable.TitleBar_tb_right_text_color);
        ta.recycle();

        // This must run before the findViewById calls below, which look up children of this
        // inflated layout.
        inflate(context, R.layout.bbg_public_title_bar, this);
        if (background == null) {
            setBackgroundResource(R.color.bbg_public_color_theme_main);
        } else {
            setBackground(background);
        }
        centerContainer = findViewById(R.id.fl_head_center_container);
        tvHeadLeft = findViewById(R.id.tv_head_left);
        tvHeadCenter = findViewById(R.id.tv_head_center);
        ivHeadLeft = findViewById(R.id.iv_head_left);
        ivHeadRight = findViewById(R.id.iv_head_right);
        tvHeadRight = findViewById(R.id.tv_head_right);
        redDotRight = findViewById(R.id.red_dot_right);
        headUnderLine = findViewById(R.id.head_under_line);

        tvHeadCenter.setSingleLine(singleLine);
        // The ellipsis is only applied to a single-line title; a multi-line title wraps instead.
        if (singleLine) tvHeadCenter.setEllipsize(TextUtils.TruncateAt.END);

        setMinHeight(getResources().getDimensionPixelSize(R.dimen.bbg_public_title_bar_height));
        // Every bar gets the same fixed id, so a screen holding one bar can find it by that id.
        setId(R.id.bbg_public_title_bar);

        setUnderlineVisible(showUnderline ? View.VISIBLE : View.GONE);

        // With no tb_left_src the back icon is used, so the left icon always has a drawable.
        if (leftSrc == null) leftSrc = ContextCompat.getDrawable(context, R.mipmap.bbg_public_icon_back);
        // A tint of 0 is treated as no tint, so a fully transparent colour cannot be applied
        // through this attribute.
        if (leftSrcTint != 0) DrawableUtils.tint(leftSrc, leftSrcTint);
        ivHeadLeft.setImageDrawable(leftSrc);

        // The right icon is only made visible when a drawable is given; otherwise it keeps the
        // visibility from the layout.
        if (rightSrc != null) {
            if (rightSrcTint != 0) DrawableUtils.tint(rightSrc, rightSrcTint);
            ivHeadRight.setVisibility(VISIBLE);
            ivHeadRight.setImageDrawable(rightSrc);
        }

        setCenterTitle(centerTitle);
        // Sizes are applied in pixels because getDimension has already converted them.
        tvHeadCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTitleSize);
        if (centerTitleColor != null) tvHeadCenter.setTextColor(centerTitleColor);

        setLeftText(leftText);
        tvHeadLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        if (leftTextColor != null) tvHeadLeft.setTextColor(leftTextColor);

        setRightText(rightText);
        tvHeadRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        if (rightTextColor != null) tvHeadRight.setTextColor(rightTextColor);

        if (centerViewLayoutId > 0) {
            // attachToRoot is false, so the inflated root keeps LayoutParams built for the
            // FrameLayout container, and setCenterView then reuses them.
            setCenterView(LayoutInflater.from(context).inflate(centerViewLayoutId, centerContainer, false));
        }
    }

    /**
     * Takes a View visibility constant. Only VISIBLE counts as shown, so INVISIBLE and GONE both
     * record false.
     */
    public TitleBar setUnderlineVisible(int visibility) {
        headUnderLine.setVisibility(visibility);
        this.showUnderline = visibility == View.VISIBLE;
        return this;
    }

    /**
     * Only null hides the left text. Any non-null value, even "", shows it, and the view and the
     * cached field are both updated.
     */
    public TitleBar setLeftText(String leftText) {
        if (leftText != null) {
            makeVisible(tvHeadLeft);
        } else {
            tvHeadLeft.setVisibility(GONE);
        }
        tvHeadLeft.setText(leftText);
        this.leftText = leftText;
        return this;
    }

    /**
     * Hides the title only for null. An empty string keeps the title visible and empty.
     */
    public TitleBar setCenterTitle(String centerTitle) {
        if (centerTitle != null) {
            tvHeadCenter.setVisibility(VISIBLE);
        } else {
            tvHeadCenter.setVisibility(GONE);
        }
        tvHeadCenter.setText(centerTitle);
        this.centerTitle = centerTitle;
        return this;
    }

    /**
     * Replaces whatever the centre container holds. A non-null view is added with its own params,
     * or with centred match-parent params if it has none. Null puts the built-in title text view
     * back, while the stored centre view is left unchanged.
     */
    public TitleBar setCenterView(@Nullable View view) {
        centerContainer.removeAllViews();
        if (view != null) {
            this.centerView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            }
            centerContainer.addView(view, params);
        } else {
            centerContainer.addView(tvHeadCenter);
        }
        return this;
    }

    @Nullable
    public View getCenterView() {
        // Returns the last non-null view passed to setCenterView, or null if none was ever set.
        return centerView;
    }

    /**
     * Follows the same rule as setLeftText: only null hides the right text.
     */
    public TitleBar setRightText(String rightText) {
        if (rightText != null) {
            makeVisible(tvHeadRight);
        } else {
            tvHeadRight.setVisibility(GONE);
        }
        tvHeadRight.setText(rightText);
        this.rightText = rightText;
        return this;
    }

    public TextView getTvHeadCenter() {
        return tvHeadCenter;
    }

    public TextView getTvHeadLeft() {
        return tvHeadLeft;
    }

    public TextView getTvHeadRight() {
        return tvHeadRight;
    }

    public ImageView getIvHeadLeft() {
        return ivHeadLeft;
    }

    public ImageView getIvHeadRight() {
        return ivHeadRight;
    }

    /**
     * Skips the setVisibility call when the view is already visible.
     */
    private void makeVisible(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(VISIBLE);
        }
    }

}
