/*
 * Creates, without showing, a progress dialog that cannot be cancelled, with a spinning icon and a
 * caller message. Its root view is given a fixed size in dp, which dpToPx converts to pixels for
 * the current screen density.
 */
package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class LoadingDialog {

    public static Dialog create(Context context, String message) {
        View progressLayout = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_progress, null);
        LinearLayout dialogRootView = (LinearLayout) progressLayout.findViewById(R.id.dialog_root_view);
        final ImageView progressCircle = (ImageView) progressLayout.findViewById(R.id.progress_circle);
        TextView contentView = (TextView) progressLayout.findViewById(R.id.content_view);

        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.bbg_appportal_progress_animation);
        // The rotation is set on the icon before the dialog is built, so it is already running
        // when the caller shows the returned dialog.
        progressCircle.startAnimation(rotateAnimation);
        contentView.setText(message);
        Dialog dialog = new Dialog(context, R.style.progress_dialog_style);
        // The dialog is not cancelable, so the back key does not close it and the caller must
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(dialogRootView, new LinearLayout.LayoutParams(dpToPx(context, 258), dpToPx(context, 114)));
        return dialog;
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. At density 2.75, 258 dp
        // gives 709.5 + 0.5 = 710 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
