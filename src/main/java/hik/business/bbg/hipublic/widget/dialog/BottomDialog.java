/*
 * Base for dialog fragments anchored to the bottom edge of the screen. Subclasses give a layout id
 * and bind its views, and onStart stretches the window to full width with a height that wraps its
 * content.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that sits at the bottom of the screen, full width.
 */
public abstract class BottomDialog extends DialogFragment {

    /**
     * Set in onAttach and not cleared here, so it holds a value from attach on.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected abstract int getContentLayoutId();

    protected abstract void initViews(@NonNull View dv);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching to it; initViews runs before the view
        // is returned, so subclasses bind their widgets there.
        View view = inflater.inflate(getContentLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized after super.onStart has shown the dialog; getDialog can be null, and
        // so can its window, so both are checked.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
