/*
 * Builds and immediately shows a full-width sheet pinned to the bottom of the screen. It has up to
 * three option rows, an optional confirm row and a cancel row. show inflates the layout and fills
 * or hides each row depending on whether its text is null. It then wires one shared click listener
 * to every visible row. Last, it sizes the window to the width that getScreenWidth reports and
 * shows it.
 */
package hik.business.bbg.appportal.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class BottomDialog {
    /**
     * Each non-null option row and the ok row report to the same listener, which receives the
     * clicked View, so callers can tell the rows apart by id. Only the cancel row dismisses the
     * dialog here, so after an option is picked the caller closes it through the returned Dialog.
     */
    public static Dialog show(Context context, String message, String message2, String message3, String okTxt, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogFromBottomStyle);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_from_bottom, null);
        dialog.setContentView(view);
        TextView messageView = (TextView) view.findViewById(R.id.bottom_dialog_message);
        if (message != null) {
            messageView.setText(message);
            messageView.setOnClickListener(listener);
        } else {
            messageView.setVisibility(View.GONE);
        }
        TextView messageView2 = view.findViewById(R.id.bottom_dialog_message2);
        if (message2 != null) {
            messageView2.setVisibility(View.VISIBLE);
            messageView2.setText(message2);
            messageView2.setOnClickListener(listener);
        } else {
            messageView2.setVisibility(View.GONE);
        }

        TextView messageView3 = view.findViewById(R.id.bottom_dialog_message3);
        if (message3 != null) {
            messageView3.setVisibility(View.VISIBLE);
            messageView3.setText(message3);
            messageView3.setOnClickListener(listener);
        } else {
            messageView3.setVisibility(View.GONE);
        }

        // okTxt follows the same null rule as the messages: a null value hides the row and leaves
        // it with no listener.
        TextView okTxtView = (TextView) view.findViewById(R.id.bottom_dialog_ok_txt);
        if (okTxt == null) {
            okTxtView.setVisibility(View.GONE);
        } else {
            okTxtView.setVisibility(View.VISIBLE);
            okTxtView.setText(okTxt);
            okTxtView.setOnClickListener(listener);
        }

        View cancelTxtView = view.findViewById(R.id.bottom_dialog_cancel_txt);
        cancelTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // lp is the window's own parameter object, so its width is changed in place and only takes
        // effect once setAttributes is called below.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getScreenWidth(context);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置动画
        dialogWindow.setWindowAnimations(R.style.dialogAnimFromBottom);
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // A null context yields width 0. Any other context must be an Activity because of the cast
        // below, or a ClassCastException is thrown.
        if (context == null) {
            return 0;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
