/*
 * Wraps a platform Dialog around a name field. Confirm trims the text and passes it to the
 * listener only when it is non-empty. Confirm does not dismiss, so the listener decides whether to
 * close; cancel just dismisses without telling the listener.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import hik.bussiness.isms.vmsphone.R;

/**
 * Asks for a folder name; confirm hands the name to the listener, which closes the dialog when it
 * takes the name.
 */
public class InputNameDialog {

    /** Told the name confirmed. */
    public interface InputNameListener {
        void onInputName(String name);
    }

    private final Dialog dialog;
    private final EditText inputView;
    private final TextView titleView;
    /**
     * May stay null, in which case confirm does nothing.
     */
    private InputNameListener listener;

    public InputNameDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.vmsphone_dialog_input_name);
        inputView = dialog.findViewById(R.id.input_name_edit);
        titleView = dialog.findViewById(R.id.input_name_title);
        dialog.findViewById(R.id.input_name_cancel).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.input_name_confirm).setOnClickListener(v -> {
            String name = inputView.getText().toString().trim();
            // A blank or whitespace-only entry is ignored and the dialog stays open.
            if (listener != null && !name.isEmpty()) {
                listener.onInputName(name);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Prefills the field; confirm reads whatever text the field holds at that time, trimmed.
     */
    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setInputNameListener(InputNameListener listener) {
        this.listener = listener;
    }
}
