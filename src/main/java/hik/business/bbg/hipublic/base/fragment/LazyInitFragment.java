/*
 * Base fragment that inflates its layout and runs initView2 only on the first onCreateView, then
 * returns the same view on later calls so the subclass's setup is not repeated. It also keeps the
 * attaching activity and offers small helpers for colours and the shared wait dialog.
 */
package hik.business.bbg.hipublic.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.widget.dialog.TipDialogManager;

/**
 * A fragment whose view is inflated and initialised once, the first time it is asked for, and
 * kept for later calls.
 */
public abstract class LazyInitFragment extends Fragment {

    protected Activity activity;
    private View rootView;

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; when the fragment's view is created again, the kept view
        // with its current state is handed back.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView2(rootView);
        }
        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView2(View rootView);

    public void hideWait() {
        TipDialogManager.getInstance().dismiss();
    }

    @ColorInt
    public int getColor(@ColorRes int resId) {
        // requireContext throws IllegalStateException while the fragment is not attached.
        return ContextCompat.getColor(requireContext(), resId);
    }
}
