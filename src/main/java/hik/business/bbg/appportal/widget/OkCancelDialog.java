/*
 * Creates, but does not show, a confirm dialog with a title, a message and two buttons that
 * forward their clicks to an OkCancelListener. The buttons only call the listener and never
 * dismiss the dialog, so the listener or the caller must close the returned Dialog.
 */
package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class OkCancelDialog {

    /**
     * Callback for the two buttons; each method runs when its button is clicked.
     */
    public interface OkCancelListener {
        void onOk();

        void onCancel();
    }

    public static Dialog create(Context context, String title, String message, String okTxt, String cancelTxt, final OkCancelListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_ok_cancel, null);

        TextView titleTxt = dialogView.findViewById(R.id.dialog_title);
        TextView contentTxt = dialogView.findViewById(R.id.dialog_content);
        titleTxt.setText(title);
        contentTxt.setText(message);

        TextView okTv = dialogView.findViewById(R.id.dialog_ok_btn);
        TextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_btn);
        okTv.setText(okTxt);
        cancelTv.setText(cancelTxt);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; clicks then do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        Dialog alertDialog = new Dialog(context, R.style.alertView);
        // Taps outside are ignored, but the dialog is still cancelable, so the back key can close
        // it without onCancel being called.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(dialogView);

        return alertDialog;
    }
}
