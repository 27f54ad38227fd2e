/*
 * Bottom-anchored, full-width dialog with one text field plus cancel and submit buttons, all
 * reported to a single listener set later. Neither button closes the dialog. The listener gets
 * each text change, the cancel tap and the submitted text, and decides what happens.
 */
package hik.business.ifnphone.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.business.ifnphone.R;

/**
 * 底部意见输入框: the opinion typed when a recognition is received or handled.
 */
public class HandleRemindDialog extends Dialog {

    private final EditText reasonInput;
    private OnReasonListener listener;

    public HandleRemindDialog(@NonNull Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ifnphone_handle_remind_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window spans the screen width, sits at the bottom and is sized to its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        reasonInput = findViewById(R.id.et_reason);
        TextView cancelButton = findViewById(R.id.tv_cancel);
        TextView submitButton = findViewById(R.id.tv_submit);
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener can be unset; every callback is skipped until setListener is
                // called.
                if (listener != null) {
                    // Fires after every edit, deletions included, with the whole current text.
                    listener.onInputChanged(s.toString());
                }
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        submitButton.setOnClickListener(v -> {
            if (listener != null) {
                // Hands over the text as typed, which may be empty; checking it is left to the
                // listener.
                listener.onSubmit(reasonInput.getText().toString());
            }
        });
    }

    public void setHint(String hint) {
        reasonInput.setHint(hint);
    }

    public void setListener(OnReasonListener listener) {
        this.listener = listener;
    }

    /** What the user does with the opinion. */
    public interface OnReasonListener {
        void onInputChanged(String reason);

        void onCancel();

        void onSubmit(String reason);
    }
}
