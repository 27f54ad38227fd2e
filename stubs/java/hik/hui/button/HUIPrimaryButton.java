package hik.hui.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the HUI primary button (a plain button).
 */
public class HUIPrimaryButton extends AppCompatButton {

    public HUIPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
