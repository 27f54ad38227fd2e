package hik.hui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the HUI confirm dialog: a message and two buttons (cancel, confirm).
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    private ConfirmDialog(Context context, ConfirmDialogBuilder builder) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setText(builder.message);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        leftButton.setText(builder.leftText);
        rightButton = new Button(context);
        rightButton.setText(builder.rightText);
        useAppId(rightButton, "hui_dialog_layout2_button2");
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        layout.addView(buttons);
        setContentView(layout);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /** Gives the button the id the app declares under the name, when it declares one. */
    private static void useAppId(Button button, String name) {
        Context context = button.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            button.setId(id);
        }
    }

    /** The left (cancel) and right (confirm) buttons' listeners. */
    public void setButtonClickListeners(View.OnClickListener left, View.OnClickListener right) {
        leftButton.setOnClickListener(left);
        rightButton.setOnClickListener(right);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    /** Builds a confirm dialog. */
    public static class ConfirmDialogBuilder {
        private final Context context;
        private String message;
        private String leftText;
        private String rightText;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setButtonTexts(String left, String right) {
            this.leftText = left;
            this.rightText = right;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }
    }
}
