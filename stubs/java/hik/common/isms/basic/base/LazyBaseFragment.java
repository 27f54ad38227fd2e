package hik.common.isms.basic.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the vendor lazy fragment: loads once when first shown, and tells when it becomes
 * visible or hidden to the user.
 */
public class LazyBaseFragment extends Fragment {

    private boolean loaded;
    private boolean fragmentVisible;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded && !isHidden()) {
            loaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisible(!hidden && isResumed());
    }

    private void changeVisible(boolean visible) {
        if (visible != fragmentVisible) {
            fragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    /** Whether the fragment shows to the user now. */
    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /**
     * The first time the view shows.
     */
    protected void onLazyLoad() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
