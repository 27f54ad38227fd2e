/*
 * Builds and shows a styled confirm dialog with an optional title, an optional message and up to
 * two text buttons. Callers configure a Builder, then call create(), which inflates the layout,
 * hides any empty part, and wires the button clicks to the stored listeners. The dialog itself
 * holds no state; all settings live in the Builder until create() copies them onto views and the
 * dialog.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;

public class YesOrNoDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create(), always with the library's yes-or-no
     * theme.
     */
    private YesOrNoDialog(@NonNull Context context) {
        this(context, R.style.bbg_public_style_dialog_yes_or_no);
    }

    private YesOrNoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private String positiveText;
        private String negativeText;
        private String title;
        private String message;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private OnDismissListener dismissListener;
        private OnClickListener confirmListener;
        private OnCancelListener cancelListener;

        /**
         * Both buttons start with localized default labels and the dialog starts cancelable by
         * back press and by outside touch.
         */
        public Builder(Context context) {
            this.context = context;
            this.negativeText = context.getString(R.string.bbg_public_cancel);
            this.positiveText = context.getString(R.string.bbg_public_confirm);
            this.cancelable = true;
            this.canceledOnTouchOutside = true;
        }

        /**
         * Passing null or an empty label hides this button in create(). The listener runs only on
         * a tap of this button: it is never set on the dialog, so back-press or outside-touch
         * cancels do not call it.
         */
        public Builder setNegativeButton(String negativeText, OnCancelListener cancelListener) {
            this.negativeText = negativeText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * A null or empty label hides this button; the listener may be null.
         */
        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public YesOrNoDialog create() {
            YesOrNoDialog dialog = new YesOrNoDialog(context);
            // With a null parent, the root layout params in the layout file are not applied.
            View v = LayoutInflater.from(context).inflate(R.layout.bbg_public_layout_dialog_yes_or_no, null, false);
            dialog.setContentView(v);
            dialog.setOnDismissListener(dismissListener);

            TextView negativeButton = v.findViewById(R.id.tv_dialog_no);
            if (TextUtils.isEmpty(negativeText)) {
                // Either button being hidden removes the shared divider, so a single remaining
                // button shows no separator.
                v.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(view -> onNegativeClick(dialog, view));
            }

            TextView positiveButton = v.findViewById(R.id.tv_dialog_yes);
            if (TextUtils.isEmpty(positiveText)) {
                v.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setText(positiveText);
                // The button view is captured so its id can be passed to the listener as the which
                // argument.
                positiveButton.setOnClickListener(view -> onPositiveClick(dialog, positiveButton, view));
            }

            TextView tvDialogTitle = v.findViewById(R.id.tv_dialog_title);
            if (TextUtils.isEmpty(title)) {
                tvDialogTitle.setVisibility(View.GONE);
            } else {
                tvDialogTitle.setVisibility(View.VISIBLE);
                tvDialogTitle.setText(title);
            }

            TextView tvDialogMsg = v.findViewById(R.id.tv_dialog_msg);
            if (TextUtils.isEmpty(message)) {
                tvDialogMsg.setVisibility(View.GONE);
            } else {
                tvDialogMsg.setVisibility(View.VISIBLE);
                tvDialogMsg.setText(message);
            }
            dialog.setCancelable(cancelable);
            // Outside-touch cancel is allowed only when the dialog is cancelable at all, so
            // setCancelable(false) blocks both back press and outside touch.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            return dialog;
        }

        private void onNegativeClick(YesOrNoDialog dialog, View view) {
            // Dismisses before notifying, so the listener sees a dialog already closing.
            dialog.dismiss();
            if (cancelListener != null) cancelListener.onCancel(dialog);
        }

        private void onPositiveClick(YesOrNoDialog dialog, TextView positiveButton, View view) {
            // The dialog is not dismissed here; the confirm listener must close it if needed. The
            // which value is the button's view id, not a DialogInterface button constant.
            if (confirmListener != null) confirmListener.onClick(dialog, positiveButton.getId());
        }

    }

}
