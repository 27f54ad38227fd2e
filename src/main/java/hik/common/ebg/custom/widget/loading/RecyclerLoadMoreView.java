/*
 * Footer view for a SwipeRecyclerView list that shows the load-more state below the items. The
 * list calls onLoading, onWaitToLoadMore, onLoadFinish or onLoadError. Each call sets the spinner,
 * the message text, the side drawables and the footer's own visibility. A tap anywhere on the
 * footer calls the listener most recently passed to onWaitToLoadMore. onLoadError briefly replaces
 * the shared errorPrompt field and then restores it.
 */
package hik.common.ebg.custom.widget.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.loading.LoadingView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.common.ebg.custom.R;

public class RecyclerLoadMoreView extends LinearLayout implements View.OnClickListener, SwipeRecyclerView
        .LoadMoreView {


    /**
     * These initial texts are replaced in the constructor by string resources, so the resources
     * decide what is shown.
     */
    private String noMoreText = "已经到底啦";
    private String errorPrompt = "暂时没有数据";
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    private LoadingView loadingView;
    private TextView messageView;

    public RecyclerLoadMoreView(Context context) {
        this(context, null);
    }

    public RecyclerLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);

        // Starts GONE, so the footer takes no space until one of the state callbacks makes it
        // visible.
        setVisibility(GONE);

        setMinimumHeight(dpToPx(60));
        inflate(context, R.layout.ebg_custom_layout_load_more, this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        messageView = (TextView) findViewById(R.id.tv_load_more_message);

        final int color1 = ContextCompat.getColor(getContext(), R.color
                .x_recycler_color_loading_color1);
        final int color2 = ContextCompat.getColor(getContext(), R.color
                .x_recycler_color_loading_color2);
        final int color3 = ContextCompat.getColor(getContext(), R.color
                .x_recycler_color_loading_color3);
        errorPrompt = context.getString(R.string.x_recycler_data_empty);
        noMoreText = context.getString(R.string.x_recycler_more_not);

        loadingView.setCircleColors(color1, color2, color3);
        setOnClickListener(this);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 60dp gives 120.5, which truncates to 120; at
     * density 1.5 it gives 90.5, so 90.
     */
    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The listener is only stored by onWaitToLoadMore and never cleared, so a tap in a later
        // state still calls the last one stored; before that, taps do nothing.
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore();
    }

    //正在加载回调
    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        setShowLine(false);
        messageView.setText(R.string.x_recycler_load_more_message);
    }

    /**
     * 设置当错误时的提示语
     *
     * @param errorPrompt errorPrompt
     */
    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    @Override
    public void onLoadFinish(boolean isError, boolean isEnpty) {
        // With an empty list and no error prompt, the footer becomes INVISIBLE rather than GONE,
        // so it keeps its space but shows nothing.
        if (isEnpty && TextUtils.isEmpty(errorPrompt)) {//列表为空为了隐藏loadMore(列表为空情况不需要显示loadMore)
            setVisibility(INVISIBLE);
        } else {
            loadingView.setVisibility(GONE);
            messageView.setVisibility(VISIBLE);
            setShowLine(true);
            //设置tips显示内容
            if (isError) {
                messageView.setText(errorPrompt);
                // An error with an empty prompt leaves a blank footer invisible instead of showing
                // an empty message.
                setVisibility(TextUtils.isEmpty(errorPrompt) ? INVISIBLE : VISIBLE);
            } else {
                // Also reached for an empty list when an error prompt exists, so that case shows
                // the no-more text.
                messageView.setText(noMoreText);
                setVisibility(VISIBLE);
            }

        }

    }

    //等待点击加载更多回调
    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        setShowLine(false);
        messageView.setText(R.string.x_recycler_click_load_more);
    }


    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // Swaps the prompt in only for this one call: with errorPrompt "A" and errorMessage "B",
        // "B" is shown and errorPrompt is "A" again afterwards; an empty errorMessage shows "A".
        String prompt = errorPrompt;
        setErrorPrompt(TextUtils.isEmpty(errorMessage) ? prompt : errorMessage);
        onLoadFinish(true, false);
        setErrorPrompt(prompt);
    }

    /**
     * Adds or removes decorative drawables on both sides of the message; the null check covers
     * calls made before the message view is found.
     */
    private void setShowLine(boolean isShowLine) {
        if (null == messageView) {
            return;
        }

        if (isShowLine) {
            Drawable left = ContextCompat.getDrawable(getContext(),
                    R.mipmap.ebg_custom_loadmore_bottom_right);
            Drawable right = ContextCompat.getDrawable(getContext(),
                    R.mipmap.ebg_custom_loadmore_bottom_left);
            messageView.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        } else {
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
