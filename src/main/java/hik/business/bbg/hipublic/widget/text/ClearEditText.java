package hik.business.bbg.hipublic.widget.text;

import android.view.View;

/**
 * The input field with a clear icon: its focus callback.
 */
public final class ClearEditText {

    private ClearEditText() {
    }

    /** Told when the field gains or loses focus. */
    public interface FocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }
}
