/*
 * Edit field with a tap-to-clear icon in its right drawable slot, plus an optional mode that
 * centers the left drawable and text while the field is empty and unfocused. Focus changes and
 * text changes, both handled by the view itself, decide whether the clear icon shows and which way
 * the padding animator runs. onTouchEvent clears the text when a release lands on the icon. The
 * focused flag and the single paddingAnimator are the state these handlers share.
 */
package hik.common.ebg.custom.widget.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.common.ebg.custom.R;

public class CustomClearEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Taken from the layout's right drawable when one is set, otherwise from a bundled icon. It is
     * swapped in and out of the right slot.
     */
    private Drawable clearIcon;
    private InputClearListener inputClearListener;
    private ClearEditText.FocusChangeListener focusChangeListener;
    /**
     * Mirrors the last onFocusChange value. The clear icon is shown only while this is true.
     */
    private boolean focused;
    /**
     * Created once, on the first draw with the centering mode on. It runs from the original left
     * padding to the centered one.
     */
    private ValueAnimator paddingAnimator;

    public CustomClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.bbg_public_icon_cancel);
        }
        // Alpha 50 out of 255 draws the icon mostly transparent.
        clearIcon.setAlpha(50);
        // Bounds must be set because setClearIconVisible uses setCompoundDrawables, which draws
        // with the bounds the drawable already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view is its own focus listener. Outside code should use setFocusChangeListener,
        // because calling setOnFocusChangeListener would replace this one and stop the icon
        // toggling.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    public ClearEditText.FocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }


    //设置焦点改变监听
    public void setFocusChangeListener(ClearEditText.FocusChangeListener focusChangeListener) {
        // Called after this view has updated the icon and padding for the focus change.
        this.focusChangeListener = focusChangeListener;
    }

    //清除按钮监听
    public void setInputClearListener(InputClearListener listener) {
        this.inputClearListener = listener;
    }


    //是否开启IOS风格
    private boolean iosFeatureEnabled;

    /**
     * Takes effect at the next draw, and only if the animator has not been created yet.
     */
    public void setEnableIOSFeature(boolean enable) {
        this.iosFeatureEnabled = enable;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Builds the animator only once, so the centered padding is based on the width and text or
        // hint at that first draw.
        if (iosFeatureEnabled && paddingAnimator == null) {
            int paddingLeft = getPaddingLeft();
            Drawable drawableLeft = getCompoundDrawables()[0];
            int drawableWidthLeft = drawableLeft != null ? drawableLeft.getIntrinsicWidth() : 0;
            CharSequence text = getText() == null || getText().length() == 0 ? getHint() : getText();
            int textWidth = text == null ? 0 : (int) (getPaint().measureText(text, 0, text.length
                    ()) + 0.5f);
            // Example: width 400, left drawable 40, drawable padding 8 and text width 100 give
            // (400-40-8-100)/2 + 0.5 = 126.5, which casts to 126.
            int newPaddingLeft = (int) ((getWidth() - drawableWidthLeft - getCompoundDrawablePadding() -
                    textWidth) / 2f + 0.5F);
            paddingAnimator = ValueAnimator.ofInt(paddingLeft, newPaddingLeft).setDuration(300);
            paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            paddingAnimator.addUpdateListener(animation -> applyAnimatedPadding(animation));
            // The centered padding is applied at once without starting the animator, so the field
            // first appears centered. reverse() later animates back to the original padding.
            setPadding(newPaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        super.onDraw(canvas);
    }

    private void applyAnimatedPadding(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        setPadding(animatedValue, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, and only while the clear icon is in the right slot.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // The hit zone is the strip between the start of the right drawable area and the
                // right padding. For example, width 400, total right padding 60 and right padding
                // 10 accept x from 340 to 390, exclusive.
                boolean touchX = event.getX() > getWidth() - getTotalPaddingRight()
                        && event.getX() < getWidth() - getPaddingRight();
                if (touchX) {
                    setText("");
                    if (inputClearListener != null) {
                        inputClearListener.onClear();
                    }
                }
            }
        }
        // The event is still passed on, so normal cursor and focus handling happen on the same
        // touch.
        return super.onTouchEvent(event);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While focused, the icon tracks whether any text is present.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        } else if (iosFeatureEnabled) {
            if (paddingAnimator != null && !paddingAnimator.isRunning()) {
                // While unfocused, an insertion that replaced nothing (before 0, count above 0)
                // moves the padding back to the left when the animator is idle.
                if (before == 0 && count > 0) {
                    paddingAnimator.reverse();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            //获得焦点就判断文字的长度，>0显示clearIcon
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        // Only an empty field moves: gaining focus reverses to the original padding, and losing
        // focus animates to the centered one.
        if (iosFeatureEnabled && paddingAnimator != null) {
            if (getText() == null || getText().length() == 0) {
                if (hasFocus) {
                    paddingAnimator.reverse();
                } else {
                    paddingAnimator.start();
                }
            }
        }
        if (focusChangeListener != null)
            focusChangeListener.onFocusChange(v, hasFocus);
    }

    /**
     * Replaces only the right drawable and keeps the other three slots as they are.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    /**
     * Called after a tap on the clear icon has emptied the text.
     */
    public interface InputClearListener {
        void onClear();
    }

}
