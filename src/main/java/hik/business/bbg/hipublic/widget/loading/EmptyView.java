/*
 * A ConstraintLayout that switches between a loading indicator, a message with an optional retry
 * button, and the child views declared inside it in XML. The constructor inflates the built-in
 * views, applies the styled attributes to them and then hides everything by entering the none
 * mode. onFinishInflate later collects the XML children as content. setMode sets the visibility of
 * every part for one state. When the view has no content children, its minimum height is estimated
 * by measuring the message and retry views.
 */
package hik.business.bbg.hipublic.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.widget.loading.indicators.BallPulseIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmptyView extends ConstraintLayout {

    /**
     * Mode constants select a case in setMode; any value outside 0 to 3, such as MODE_NONE, falls
     * through to the default branch that hides everything.
     */
    private static final int MODE_LOADING = 0;
    private static final int MODE_RETRY = 1;
    private static final int MODE_EMPTY = 2;
    private static final int MODE_CONTENT = 3;
    private static final int MODE_NONE = 4;

    private final List<View> contentViews = new ArrayList<>();
    /**
     * Starts at 0, which equals MODE_LOADING, so a first setMode(MODE_LOADING) would hit the early
     * return and change nothing.
     */
    private int mode = 0;

    private TextView errorView;
    private TextView retryView;
    private View loadingContainer;
    private TextView loadingTextView;

    private String emptyText;
    private String errorText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bbg_public_empty_view, this);
        // The styled attributes fall back to the EmptyView_Bar style, and the array is recycled as
        // soon as all values are read.
        TypedArray array = context
                .obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, R.style.EmptyView_Bar);
        emptyText = array.getString(R.styleable.EmptyView_ev_empty_text);
        String retryText = array.getString(R.styleable.EmptyView_ev_retry_text);
        int imageRes = array.getResourceId(R.styleable.EmptyView_ev_empty_src, 0);
        String loadingText = array.getString(R.styleable.EmptyView_ev_loading_text);
        int loadingStyle = array.getInt(R.styleable.EmptyView_ev_loading_style, 0);
        int loadingColor = array.getColor(R.styleable.EmptyView_ev_loading_color, Color.WHITE);
        array.recycle();

        errorView = findViewById(R.id.tv_error_msg);
        retryView = findViewById(R.id.tv_retry);
        loadingContainer = findViewById(R.id.ll_loading_container);
        loadingTextView = findViewById(R.id.tv_loading);
        // A missing ev_empty_text falls back to the shared no-data string, so emptyText is not
        // null after construction.
        emptyText = emptyText == null ? context.getString(R.string.bbg_public_no_data) : emptyText;

        // Style 0 keeps the indicator from the inflated layout, and any other value replaces it
        // with an EBGLoadingView tinted with loadingColor, which defaults to white. Style 2 uses a
        // BallPulseIndicator, while values such as 1 or 3 keep that view's own default indicator.
        if (loadingStyle != 0) {
            FrameLayout fl_loading = loadingContainer.findViewById(R.id.fl_loading);
            EBGLoadingView view = new EBGLoadingView(context);
            view.setIndicatorColor(loadingColor);
            if (loadingStyle == 2) {
                view.setIndicator(new BallPulseIndicator());
            }
            fl_loading.removeAllViews();
            fl_loading.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setRetryText(retryText);
        setErrorImage(imageRes);
        setLoadingText(loadingText);
        // mode is still 0 here, so MODE_NONE passes the equality guard and every built-in view is
        // hidden. contentViews is still empty at this point, so the content children are left as
        // they are.
        setMode(MODE_NONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = getChildCount();
        List<View> excludeViews = Arrays.asList(errorView, retryView, loadingContainer);
        // Children from the last index down to index 3 are taken as content, because the first
        // three are expected to be the built-in views. For example, with 5 children, indices 4 and
        // 3 are stored in that reverse order.
        for (int i = count - 1; i >= excludeViews.size(); i--) {
            contentViews.add(getChildAt(i));
        }
        if (contentViews.isEmpty()) {
            setMinHeight(getRecommendMinHeight());
        }
    }

    public void setLoadingText(String text) {
        // The label is GONE for null or empty text, so it takes no space in the loading container.
        loadingTextView.setText(text);
        loadingTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLoadingText(@StringRes int strId) {
        loadingTextView.setText(strId);
        // The resource is resolved first, and the visibility then follows the resulting text, the
        // same as in the String overload.
        loadingTextView.setVisibility(TextUtils.isEmpty(loadingTextView.getText().toString()) ? GONE : VISIBLE);
    }

    /**
     * 设置错误图片资源
     *
     * @param imageRes 资源ID
     */
    public void setErrorImage(int imageRes) {
        // The image is placed in the top drawable slot, above the message text, and an id of 0
        // clears it.
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
    }

    public void setErrorText(String errorText) {
        errorView.setText(errorText);
    }

    public void setErrorText(@StringRes int resId) {
        errorView.setText(resId);
    }

    /**
     * 设置重试文字描述
     *
     * @param retryText 重试的内容
     */
    public void setRetryText(String retryText) {
        retryView.setText(retryText);
    }

    public void setRetryText(@StringRes int resId) {
        retryView.setText(resId);
    }

    /**
     * 设置重试监听器
     *
     * @param listener 重试监听器
     */
    public void setRetryAction(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /**
     * 设置空页面点击监听器
     *
     * @param listener 空数据监听器
     */
    public void setEmptyAction(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    private void setMode(int newMode) {
        // Repeating the current mode is a no-op, so calling it twice costs no extra visibility
        // updates.
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        switch (mode) {
            case MODE_LOADING:
                retryView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                loadingContainer.setVisibility(VISIBLE);
                setContentViewVisibility(INVISIBLE);
                break;
            case MODE_CONTENT:
                loadingContainer.setVisibility(GONE);
                errorView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                setContentViewVisibility(VISIBLE);
                break;
            case MODE_RETRY: {
                // The retry button stays GONE unless an Integer visibility has been stored as a
                // tag under bbg_public_retry_visibility on the button.
                Integer visibility = (Integer) retryView.getTag(R.id.bbg_public_retry_visibility);
                retryView.setVisibility(visibility == null ? GONE : visibility);
                // Retry mode shows the errorText field, while empty mode shows emptyText in the
                // same TextView.
                errorView.setText(errorText);
                errorView.setVisibility(VISIBLE);
                loadingContainer.setVisibility(GONE);
                setContentViewVisibility(INVISIBLE);
            }
            break;
            case MODE_EMPTY:
                retryView.setVisibility(GONE);
                errorView.setText(emptyText);
                errorView.setVisibility(VISIBLE);
                loadingContainer.setVisibility(GONE);
                setContentViewVisibility(INVISIBLE);
                break;
            default:
                loadingContainer.setVisibility(GONE);
                errorView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                setContentViewVisibility(GONE);
                break;
        }
    }

    private void setContentViewVisibility(int visibility) {
        // This does nothing until onFinishInflate has collected children, so a view created in
        // code has no content to toggle.
        if (contentViews.isEmpty()) {
            return;
        }
        for (View view : contentViews) {
            view.setVisibility(visibility);
        }
    }

    private int getRecommendMinHeight() {
        int minHeight = 0;
        List<TextView> textViews = Arrays.asList(errorView, retryView);
        for (TextView textView : textViews) {
            // Each view is measured on its own: a WRAP_CONTENT side gets a child spec derived from
            // a parent spec of 0 (UNSPECIFIED), so the text takes its natural size, and any other
            // value is used as an exact size.
            LayoutParams params = (LayoutParams) textView.getLayoutParams();
            int widthMs = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    getChildMeasureSpec(0,
                            getPaddingLeft() + getPaddingRight(),
                            params.width) :
                    View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
            int heightMs = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    getChildMeasureSpec(0,
                            getPaddingTop() + getPaddingBottom(),
                            params.height) :
                    View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
            textView.measure(widthMs, heightMs);
            // The vertical margins are added on top of the measured height. For example, heights
            // 120 and 40 with a top margin of 16 on the first view and 8 on the second give 184.
            minHeight += textView.getMeasuredHeight();
            minHeight += params.topMargin;
            minHeight += params.bottomMargin;
        }
        return minHeight;
    }
}
