package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stand-in for the vendor pull-to-refresh layout (AndroidX SwipeRefreshLayout).
 */
public class ISMSSwipeRefreshLayout extends SwipeRefreshLayout {

    public ISMSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean allowShowSpinner = true;

    /** With false, refreshing goes on without the spinner. */
    public void setIsAllowShowSpinner(boolean allowShowSpinner) {
        this.allowShowSpinner = allowShowSpinner;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing && allowShowSpinner);
    }

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
