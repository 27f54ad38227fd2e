/*
 * Reuses the stream quality list as a full-height side menu with wider 16 dp padding, with its
 * rows centred inside the popup.
 */
package hik.business.ebg.video.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The landscape side menu of stream qualities.
 */
public class StreamMenu extends StreamPopup {

    public StreamMenu(Activity activity, OnStreamSelectListener listener) {
        super(activity, listener, ViewGroup.LayoutParams.MATCH_PARENT, 16);
        ((LinearLayout) getContentView()).setGravity(Gravity.CENTER);
    }
}
