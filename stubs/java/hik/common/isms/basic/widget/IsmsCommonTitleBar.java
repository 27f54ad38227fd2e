package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor title bar: a left action ("Back" unless set), a title and a right action
 * whose text is the view's android:tag.
 */
public class IsmsCommonTitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public IsmsCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = add(context, Gravity.START | Gravity.CENTER_VERTICAL, "Back");
        titleView = add(context, Gravity.CENTER, "");
        rightView = add(context, Gravity.END | Gravity.CENTER_VERTICAL,
                getTag() instanceof CharSequence ? getTag().toString() : "");
    }

    private TextView add(Context context, int gravity, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setLeftTextStr(String text) {
        leftView.setText(text);
    }

    public void setTitleTextStr(String text) {
        titleView.setText(text);
    }

    public void setLeftViewOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

}
