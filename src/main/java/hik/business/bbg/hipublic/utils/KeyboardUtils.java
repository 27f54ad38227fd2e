/*
 * Shows or hides the soft keyboard through the input method service; each call does nothing when
 * that service is unavailable.
 */
package hik.business.bbg.hipublic.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showKeyboard(View view) {
        // Focus is taken first because the input method shows the keyboard only for the view that
        // has focus.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding goes by the view's window token, so any view attached to that window will do;
            // flags 0 hides the keyboard however it was opened.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
