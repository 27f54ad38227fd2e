/*
 * Builds a yes-or-no confirmation dialog from a single inflated layout. Callers set texts, colors
 * and listeners on ConfirmDialogBuilder, then call create(), which copies that configuration onto
 * the views and returns a dialog that is not yet shown. Each button's tap goes through
 * handleCancel or handleYesClick. These call the caller's listener if one is set, and otherwise
 * dismiss the dialog. Empty texts hide their views, and a color of 0 leaves the layout's own color
 * in place.
 */
package hik.common.ebg.custom.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.widget.text.CustomClearEditText;

/**
 * Has no public constructor, so instances come only from ConfirmDialogBuilder.create().
 */
public class ConfirmDialog extends Dialog {

    /**
     * Applies the library's yes-or-no dialog theme, so every dialog made by the builder shares
     * that style.
     */
    private ConfirmDialog(@NonNull Context context) {
        this(context, R.style.bbg_public_style_dialog_yes_or_no);
    }

    private ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Mutable configuration holder; create() reads the fields at call time, so setters called
     * after create() do not affect a dialog already built.
     */
    public static class ConfirmDialogBuilder {

        private Context context;

        private String title;
        private String cancelText;
        private String confirmText;
        private String message;
        private int gravity;

        private boolean showEditText;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        private CustomClearEditText editText;

        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Zero means "not set": create() applies a color only when it is non-zero, so a color
         * value of 0 can never be applied through these setters.
         */
        private int yesTextColor, noTextColor, messageColor;

        /**
         * Button texts start as localized cancel and confirm strings, so both buttons appear
         * unless a caller passes an empty or null text.
         */
        public ConfirmDialogBuilder(Context context) {
            this.context = context;
            this.cancelText = context.getString(R.string.ebg_custom_string_cancel);
            this.confirmText = context.getString(R.string.ebg_custom_string_confirm);
            this.showEditText = false;
            this.cancelable = true;
            this.gravity = Gravity.CENTER;
            this.canceledOnTouchOutside = true;
        }

        /**
         * An empty or null text hides the no button and the divider; the listener then never runs.
         */
        public ConfirmDialogBuilder setNegativeButton(String cancelText, DialogInterface.OnCancelListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * An empty or null text hides the yes button and the divider.
         */
        public ConfirmDialogBuilder setPositiveButton(String confirmText, DialogInterface.OnClickListener clickListener) {
            this.confirmText = confirmText;
            this.clickListener = clickListener;
            return this;
        }

        public ConfirmDialogBuilder setYesTextColor(int color) {
            this.yesTextColor = color;
            return this;
        }

        public ConfirmDialogBuilder setNoTextColor(int color) {
            this.noTextColor = color;
            return this;
        }

        public ConfirmDialogBuilder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        /**
         * Each call inflates a fresh layout and a new dialog, so one builder can produce several
         * independent dialogs.
         */
        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.ebg_custom_dialog_yes_or_no, null, false);
            dialog.setContentView(view);
            dialog.setOnDismissListener(dismissListener);

            TextView tv_no = (TextView) view.findViewById(R.id.tv_dialog_no);
            // The vertical divider is hidden when either button is hidden, because it only makes
            // sense between two buttons.
            if (TextUtils.isEmpty(cancelText)) {
                view.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                tv_no.setVisibility(View.GONE);
            } else {
                tv_no.setText(cancelText);
                tv_no.setOnClickListener(v -> {
                    handleCancel(dialog, v);
                });
            }
            if (noTextColor != 0) {
                tv_no.setTextColor(noTextColor);
            }

            TextView tv_yes = (TextView) view.findViewById(R.id.tv_dialog_yes);
            if (TextUtils.isEmpty(confirmText)) {
                view.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                tv_yes.setVisibility(View.GONE);
            } else {
                tv_yes.setText(confirmText);
                // Without a click listener, tapping the yes button just dismisses the dialog; with
                // one, the listener must dismiss the dialog if it should close.
                tv_yes.setOnClickListener(v -> {
                    handleYesClick(dialog, tv_yes, v);
                });
            }
            if (yesTextColor != 0) {
                tv_yes.setTextColor(yesTextColor);
            }

            TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
            if (TextUtils.isEmpty(title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }

            // Gravity applies to the title only and defaults to Gravity.CENTER; the message keeps
            // the layout's alignment.
            tv_title.setGravity(gravity);

            TextView tv_message = (TextView) view.findViewById(R.id.tv_dialog_msg);
            if (TextUtils.isEmpty(message)) {
                tv_message.setVisibility(View.GONE);
            } else {
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText(message);
            }
            if (messageColor != 0) {
                tv_message.setTextColor(messageColor);
            }

            dialog.setCancelable(cancelable);
            // Outside taps cancel only if the dialog is cancelable at all: with cancelable false
            // and canceledOnTouchOutside true, outside taps do nothing.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);

            // Runs after the message block, so it overrides it: the edit field and its line become
            // visible and the message is hidden even when a message was set.
            if (showEditText) {
                editText = view.findViewById(R.id.et_dialog_msg);
                view.findViewById(R.id.line_et_msg).setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                tv_message.setVisibility(View.GONE);
            }

            return dialog;
        }

        /**
         * With a cancel listener set, onCancel receives the dialog but nothing here dismisses it,
         * so the listener must dismiss it itself; without a listener the dialog is simply
         * dismissed.
         */
        private void handleCancel(ConfirmDialog dialog, View v) {
            if (this.cancelListener != null)
                this.cancelListener.onCancel(dialog);
            else
                dialog.dismiss();
        }

        /**
         * Passes the yes view's id as the "which" argument, not DialogInterface.BUTTON_POSITIVE,
         * so listeners should compare against R.id.tv_dialog_yes.
         */
        private void handleYesClick(ConfirmDialog dialog, TextView tv_yes, View v) {
            if (this.clickListener != null) {
                this.clickListener.onClick(dialog, tv_yes.getId());
            } else {
                dialog.dismiss();
            }
        }
    }

}
