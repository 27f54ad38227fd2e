package hik.common.bbg.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor pull-to-refresh layout (not served): AndroidX's SwipeRefreshLayout
 * with the vendor's listener, which is handed the layout, and its completion and enable calls.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the user pulls down far enough; null removes the listener.
     */
    public void setRefreshListener(IRefreshListener listener) {
        if (listener == null) {
            setOnRefreshListener(null);
        } else {
            setOnRefreshListener(() -> listener.onRefresh(this));
        }
    }

    /**
     * Ends the refresh the user started, whether or not it succeeded: the indicator goes away.
     */
    public void refreshComplete(boolean success) {
        setRefreshing(false);
    }

    /**
     * Whether the user may pull to refresh.
     */
    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Told when the user pulls the layout to refresh.
     */
    public interface IRefreshListener {
        void onRefresh(SwipeRefreshLayout layout);
    }
}
