package hik.bussiness.bbg.tlnphone.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "N new" tip at the top of a list; a tap on it asks the list to load the news.
 */
public class NewMessageTipsHelper {

    /**
     * The list fragments opened so far, by simple class name.
     */
    public static Map<String, String> fragmentContainer = new ConcurrentHashMap<>();

    public boolean mIsShow;
    private final TextView mTipsView;
    private NewMessageFlushClick mFlushClick;

    public NewMessageTipsHelper(FrameLayout parent, Activity activity) {
        mTipsView = new TextView(activity);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setPadding(0, 16, 0, 16);
        mTipsView.setBackgroundColor(0xFF2080F0);
        mTipsView.setTextColor(0xFFFFFFFF);
        mTipsView.setVisibility(View.GONE);
        mTipsView.setOnClickListener(v -> {
            dismiss();
            if (mFlushClick != null) {
                mFlushClick.onFlush();
            }
        });
        parent.addView(mTipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnNewMessageFlushClick(NewMessageFlushClick flushClick) {
        mFlushClick = flushClick;
    }

    public void show(String tips) {
        mTipsView.setText(tips);
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.bringToFront();
        mIsShow = true;
    }

    public void dismiss() {
        mTipsView.setVisibility(View.GONE);
        mIsShow = false;
    }

    /** Told when the user taps the tip. */
    public interface NewMessageFlushClick {
        void onFlush();
    }
}
