/*
 * Builds a frame that stacks three children in order: the screen's own layout inflated from a
 * resource, a centred progress spinner, and a full-size tips panel with an image over a text.
 * Because a FrameLayout draws later children on top, the spinner and the tips panel lie over the
 * target layout, which the show methods leave visible. The caller must place getContentLayout() in
 * its screen, not the inflated layout. The mode stored by showTipsView decides the picture and
 * whether a tap on the panel calls the callback stored by reLoad.
 */
package hik.bussiness.bbg.tlnphone.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

/**
 * A frame holding a screen's content layout with a loading view and a tips view over it; one of
 * the three shows at a time. Tips mode 0 is "empty", mode 1 "error": a tap on it reloads.
 */
public class StatusViewHelper {

    private final FrameLayout mContentLayout;
    private final View mTargetView;
    private final ProgressBar mLoadingView;
    private final LinearLayout mTipsView;
    private final ImageView mTipsImage;
    private final TextView mTipsText;
    private IStatusReloadCallBack mReloadCallBack;
    /**
     * Last mode given to showTipsView; it starts at 0, so taps do nothing until an error panel
     * (mode 1) is shown.
     */
    private int mMode;

    public StatusViewHelper(Activity activity, int layoutRes) {
        mContentLayout = new FrameLayout(activity);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTargetView = View.inflate(activity, layoutRes, null);
        mContentLayout.addView(mTargetView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mLoadingView = new ProgressBar(activity);
        mContentLayout.addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTipsView = new LinearLayout(activity);
        mTipsView.setOrientation(LinearLayout.VERTICAL);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsImage = new ImageView(activity);
        mTipsText = new TextView(activity);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsView.addView(mTipsImage);
        mTipsView.addView(mTipsText);
        mTipsView.setOnClickListener(v -> {
            // Only an error panel reloads; a tap on an empty panel, or any tap before reLoad
            // stores a callback, is ignored.
            if (mMode == 1 && mReloadCallBack != null) {
                mReloadCallBack.reloadClick();
            }
        });
        mContentLayout.addView(mTipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts with the target layout visible and both overlays gone.
        showTargetView();
    }

    public FrameLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * The target layout is left visible underneath; the spinner is drawn over it because it was
     * added after it.
     */
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.GONE);
    }

    public void showTargetView() {
        mTargetView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mTipsView.setVisibility(View.GONE);
    }

    /**
     * Any mode other than 1 gets the no-data picture, so showTipsView(text, 1) shows the error
     * image and showTipsView(text, 0) or (text, 2) the empty one.
     */
    public void showTipsView(String tips, int mode) {
        showTipsView(tips, mode, mode == 1 ? R.mipmap.bbg_tlnphone_event_center_error : R.mipmap.bbg_tlnphone_event_center_nodata);
    }

    /**
     * The full-size tips panel covers the target layout, which stays visible beneath it; the mode
     * is stored before anything else so the click listener sees it at once.
     */
    public void showTipsView(String tips, int mode, int mipmapRes) {
        mMode = mode;
        mTipsText.setText(tips);
        mTipsImage.setImageResource(mipmapRes);
        mLoadingView.setVisibility(View.GONE);
        mTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the callback used by later taps on an error panel; it loads nothing itself, and
     * passing null turns the tap off.
     */
    public void reLoad(IStatusReloadCallBack callBack) {
        mReloadCallBack = callBack;
    }
}
