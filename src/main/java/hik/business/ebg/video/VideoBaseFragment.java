package hik.business.ebg.video;

import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.base.BaseFragment;

/**
 * Base of the video module's fragments: a log tag and toasts by resource.
 */
public abstract class VideoBaseFragment extends BaseFragment {

    protected final String TAG = getClass().getSimpleName();

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Shows the tip only while the fragment is attached.
     */
    public void showToastSafely(String tip) {
        if (isAdded() && activity != null) {
            showToast(tip);
        }
    }
}
