/*
 * Shows a message in one shared toast with a custom layout and its icon hidden. The first call
 * builds the Toast and its view and keeps them in static fields. Later calls reuse both and only
 * update the duration and text, so all callers share one toast.
 */
package hik.business.bbg.appportal.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;

public class ToastUtil {

    public static Toast toast;
    public static View toastView;


    public static void showToast(Context context, String message, int duration) {
        // A null message or context is ignored and nothing is shown.
        if (message == null || context == null) {
            return;
        }
        if (toast == null) {
            // The application context is used, because the toast is built only once and kept
            // for every later call.
            toast = Toast.makeText(context.getApplicationContext(), "", duration);
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.bbg_appportal_toast_layout, null);
            // Centred vertically and shifted 30 pixels up.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
            TextView titleTexView = toastView.findViewById(R.id.toast_text);
            ImageView iconImg = toastView.findViewById(R.id.toast_icon);
            titleTexView.setText(message);
            iconImg.setVisibility(View.GONE);
            toast.setView(toastView);
        } else {
            // On reuse the duration must be set here, since makeText only received it on the first
            // call.
            toast.setDuration(duration);
            TextView titleTexView = toastView.findViewById(R.id.toast_text);
            ImageView iconImg = toastView.findViewById(R.id.toast_icon);
            titleTexView.setText(message);
            iconImg.setVisibility(View.GONE);
        }
        toast.show();
    }


}
