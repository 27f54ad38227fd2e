package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Stand-in for the vendor empty view: an image and a text, for "no data" or "load failed, retry".
 */
public class ISMSEmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private View.OnClickListener errorListener;

    public ISMSEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
    }

    public void showEmpty() {
        textView.setText("No data");
        textView.setOnClickListener(null);
    }

    public void showError() {
        textView.setText("Loading failed. Tap to retry");
        textView.setOnClickListener(errorListener);
    }

    public void setErrorTextClickListener(View.OnClickListener listener) {
        errorListener = listener;
        textView.setOnClickListener(listener);
    }

    public void setEmptyText(@StringRes int text) {
        textView.setText(text);
    }

    public void setEmptyImageRes(@DrawableRes int image) {
        imageView.setImageResource(image);
    }

}
