/*
 * Builds a non-cancelable, full-width tip dialog whose content is a spinner or a status icon, plus
 * an optional message. Builder.build inflates the shared layout and adds views into its
 * contentWrap container according to the numeric type. Last, it adds a message text view when the
 * message is non-empty. The dialog keeps a reference to that message view.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.widget.loading.EBGLoadingView;
import hik.business.bbg.hipublic.widget.loading.LoadingView;

public class TipDialog extends Dialog {
    protected TextView messageView;

    public TipDialog(Context context){
        this(context, R.style.TipDialog);
    }

    /**
     * Back presses and outside touches are both disabled, so the dialog only closes when code
     * calls dismiss.
     */
    public TipDialog(Context context, @StyleRes int style) {
        super(context, style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window){
            // Sets the window width to MATCH_PARENT once the window exists, leaving the other
            // window attributes as they were.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private Context context;
        // 0 无图标, 1 加载, 2 成功, 3 错误, 4 提示, 5 EBG加载
        private int type = 0;
        private CharSequence message;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setType(int tipType){
            this.type = tipType;
            return this;
        }

        public Builder setMessage(CharSequence message){
            this.message = message;
            return this;
        }

        public TipDialog build(){
            TipDialog dialog = new TipDialog(context);
            // The content view must be set before findViewById can find contentWrap.
            dialog.setContentView(R.layout.bbg_public_layout_tip_dialog);
            ViewGroup contentWrap = dialog.findViewById(R.id.contentWrap);
            // Type 1 adds a spinner and type 5 adds the other loading view. Types 2 to 4 add an
            // icon, and 0 or any other value adds nothing.
            switch (type){
                case 1:
                    LoadingView progress = new LoadingView(context);
                    progress.setColor(Color.WHITE);
                    // The spinner size is 32dp converted to pixels by dpToPx.
                    progress.setSize(dpToPx(32));
                    progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    contentWrap.addView(progress);
                    break;
                case 5:
                    // Type 5 removes the container background, so its loading view shows without
                    // it.
                    contentWrap.setBackground(null);
                    EBGLoadingView ebgLoadingView = new EBGLoadingView(context);
                    ebgLoadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    contentWrap.addView(ebgLoadingView);
                    break;
                case 2:
                case 3:
                case 4:
                    ImageView icon = new ImageView(context);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (type == 2) {
                        icon.setImageDrawable(context.getResources().getDrawable( R.mipmap.bbg_public_icon_notify_done));
                    } else if (type == 3){
                        icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.bbg_public_icon_notify_error));
                    } else {
                        icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.bbg_public_icon_notify_info));
                    }
                    contentWrap.addView(icon);
                    break;
                default:
                    break;
            }

            // A null or empty message adds no text view, and messageView then stays null.
            if (null != message && message.length() > 0){
                TextView messageView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Types 0 and 5 get no top gap. Every other type gets 12dp to separate the text
                // from the content above it.
                if (type != 0 && type != 5) params.topMargin = dpToPx(12);
                messageView.setLayoutParams(params);
                messageView.setEllipsize(TextUtils.TruncateAt.END);
                messageView.setGravity(Gravity.CENTER);
                // Long messages are cut to two centred lines ending in an ellipsis.
                messageView.setMaxLines(2);
                // The text is white, except for type 5, which uses the bbg_public_b66 colour.
                messageView.setTextColor(ContextCompat.getColor(context, type != 5 ? android.R.color.white : R.color.bbg_public_b66));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                messageView.setText(message);
                contentWrap.addView(messageView);
                dialog.messageView = messageView;
            }
            return dialog;
        }

        /**
         * Rounds to the nearest pixel. For example, 12dp at a density of 2.625 gives 31.5 + 0.5 =
         * 32.0, which truncates to 32.
         */
        private int dpToPx(int dp){
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }

    }
}
