package hik.common.isms.basic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Stand-in for the vendor message helper: one loading dialog with a text at a time.
 */
public final class MessageUtils {

    private static Dialog dialog;

    private MessageUtils() {
    }

    public static void showLoading(Activity activity, @StringRes int text) {
        show(activity, text, false);
    }

    public static void show(Activity activity, @StringRes int text, boolean cancelable) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView message = new TextView(activity);
        message.setText(text);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        dialog = new Dialog(activity);
        dialog.setContentView(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void hideLoading() {
        dismiss();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
