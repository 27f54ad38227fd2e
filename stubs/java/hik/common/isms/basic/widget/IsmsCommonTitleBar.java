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

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }

    public void setRightViewTextColor(int color) {
        rightView.setTextColor(color);
    }

    /** The left button shows the image instead of its text. */
    public void setLeftTextImg(int drawable) {
        leftView.setText("");
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    /** The right button shows the image. */
    public void setRightViewContents(int drawable) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setRightTextViewVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** With enabled false the right button shows but takes no taps. */
    public void setRightTextViewVisible(boolean visible, boolean enabled) {
        setRightTextViewVisible(visible);
        rightView.setEnabled(enabled);
    }

    public TextView getRightView() {
        return rightView;
    }

    public TextView getLeftView() {
        return leftView;
    }
    /** Two right buttons: the right one and the one left of it. */
    public void setRightViewOnClickListener(View.OnClickListener right, View.OnClickListener second) {
        rightView.setOnClickListener(right);
        TextView secondView = new TextView(getContext());
        int padding = rightView.getPaddingLeft();
        secondView.setPadding(padding, padding, padding, padding);
        secondView.setOnClickListener(second);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = padding * 4;
        addView(secondView, params);
    }
}
