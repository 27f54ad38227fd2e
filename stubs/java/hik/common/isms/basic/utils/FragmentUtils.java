package hik.common.isms.basic.utils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the vendor fragment helper: add over a container, show, hide and remove by tag,
 * with or without animators.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId, String tag) {
        add(manager, fragment, containerId, tag, 0, 0);
    }

    public static void add(FragmentManager manager, Fragment fragment, @IdRes int containerId, String tag,
                           int enterAnimator, int exitAnimator) {
        manager.beginTransaction().setCustomAnimations(enterAnimator, exitAnimator).add(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        removeFragment(manager, tag, 0, 0);
    }

    public static void removeFragment(FragmentManager manager, String tag, int enterAnimator, int exitAnimator) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().setCustomAnimations(enterAnimator, exitAnimator).remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public static void showFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(FragmentManager manager, String tag) {
        hideFragment(manager, tag, 0, 0);
    }

    public static void hideFragment(FragmentManager manager, String tag, int enterAnimator, int exitAnimator) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().setCustomAnimations(enterAnimator, exitAnimator).hide(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
