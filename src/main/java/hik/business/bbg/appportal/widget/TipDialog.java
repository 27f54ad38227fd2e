/*
 * Builds and immediately shows tip dialogs in three forms: a one-button tip, a fingerprint variant
 * with an icon, and a three-button tip. Each method inflates its layout and fills in the title and
 * message. It then wires every button to the single caller listener, turns off dismissal by
 * outside taps and returns the shown Dialog. No button dismisses the dialog by itself, so the
 * listener or caller must close it.
 */
package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class TipDialog {

    /**
     * Uses the same layout as showThreeButtonTip but leaves the extra buttons and dividers as the
     * layout defines them.
     */
    public static Dialog show(Context context, String title, String message, String okTxt, View.OnClickListener listener) {
        View tipLayout = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_sample_tip, null);


        TextView titleTxt = tipLayout.findViewById(R.id.tip_title);
        TextView contentTxt = tipLayout.findViewById(R.id.tip_view);
        titleTxt.setText(title);
        contentTxt.setText(message);

        TextView tv = tipLayout.findViewById(R.id.tip_ok);
        tv.setText(okTxt);
        tv.setOnClickListener(listener);

        Dialog alertDialog = new Dialog(context, R.style.alertView);
        // Outside taps do not close the tip, but the back key can still cancel it because the
        // dialog stays cancelable.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(tipLayout);

        alertDialog.show();
        return alertDialog;
    }


    //指纹弹窗
    public static Dialog showFingerTip(Context context, String title, String message, String okTxt, View.OnClickListener listener) {
        View tipLayout = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_finger_tip, null);

        // The icon is forced visible, so it shows whatever its default visibility in the layout
        // is.
        ImageView imageView = tipLayout.findViewById(R.id.tip_icon);
        imageView.setVisibility(View.VISIBLE);
        TextView titleTxt = tipLayout.findViewById(R.id.tip_title);
        TextView contentTxt = tipLayout.findViewById(R.id.tip_view);
        titleTxt.setText(title);
        contentTxt.setText(message);

        TextView tv = tipLayout.findViewById(R.id.tip_ok);
        tv.setText(okTxt);
        tv.setOnClickListener(listener);

        Dialog alertDialog = new Dialog(context, R.style.alertView);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(tipLayout);

        alertDialog.show();
        return alertDialog;
    }


    //三按钮提示弹窗
    public static Dialog showThreeButtonTip(Context context, String title, String message,String btn1, String btn2,String okTxt, View.OnClickListener listener) {
        // All three buttons share one listener, which receives the clicked View, so callers tell
        // them apart by the ids tip_btn1, tip_btn2 and tip_ok.
        View tipLayout = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_sample_tip, null);

        TextView titleTxt = tipLayout.findViewById(R.id.tip_title);
        TextView contentTxt = tipLayout.findViewById(R.id.tip_view);
        titleTxt.setText(title);
        contentTxt.setText(message);

        TextView tv1 = tipLayout.findViewById(R.id.tip_btn1);
        tv1.setText(btn1);
        tv1.setVisibility(View.VISIBLE);
        // Each extra button's divider is shown together with the button, so separators appear only
        // beside visible buttons.
        tipLayout.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        tv1.setOnClickListener(listener);

        TextView tv2 = tipLayout.findViewById(R.id.tip_btn2);
        tv2.setText(btn2);
        tv2.setVisibility(View.VISIBLE);
        tipLayout.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        tv2.setOnClickListener(listener);

        TextView tv = tipLayout.findViewById(R.id.tip_ok);
        tv.setText(okTxt);
        // parseColor reads the string as #AARRGGBB, so the ok text is black with partial alpha,
        // while the two extra buttons keep the layout's color.
        tv.setTextColor(Color.parseColor("#B3000000"));
        tv.setOnClickListener(listener);

        Dialog alertDialog = new Dialog(context, R.style.alertView);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(tipLayout);

        alertDialog.show();
        return alertDialog;
    }
}
