package hik.business.ebg.video.bean;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * An extra menu of the live view's bottom bar: its text, icon and action.
 */
public class ActionItem {

    private final String title;
    @DrawableRes
    private final int icon;
    private final View.OnClickListener listener;

    public ActionItem(String title, @DrawableRes int icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
