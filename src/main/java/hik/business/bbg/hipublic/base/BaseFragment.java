/*
 * Gives fragments a shared base that logs every lifecycle callback through Logger2 under the
 * subclass's simple name and builds the view from the subclass's getLayoutId and initView2.
 * Because onCreate retains the instance, the cached rootView and handler outlive the activity.
 * onDestroyView drops the cached view only when the activity is being recreated for a
 * configuration change, so the next onCreateView inflates afresh. attachTo adds the fragment
 * hidden under its class name, and show2 reveals it later. The toast, color and drawable helpers
 * read the activity field set in onAttach, so they work only after attach.
 */
package hik.business.bbg.hipublic.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.hipublic.core.Logger2;
import hik.business.bbg.hipublic.widget.dialog.TipDialogManager;
import hik.business.bbg.hipublic.widget.toast.SingleToast;

public abstract class BaseFragment extends Fragment {

    /**
     * Runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Null until onAttach; showToast, getColor and getDrawable resolve resources through it.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        Logger2.debug(tag, " onAttach() called with: mContext = [" + context + "]");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the handler across configuration changes.
        setRetainInstance(true);
        Logger2.debug(tag, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    /**
     * Kept between onCreateView calls so a recreated view reuses the same widgets and the state
     * initView2 gave them.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.debug(tag, "onCreateView() called with: savedInstanceState = [" + savedInstanceState + "]");
        // The view is inflated and initView2 runs only once per activity, and later calls reuse the
        // cached rootView.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView2(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.debug(tag, "onViewCreated() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, so nothing posted through
        // handler runs against a view that is going away.
        handler.removeCallbacksAndMessages(null);
        // On a configuration change the cached view belongs to the old activity; clearing it makes
        // the next onCreateView inflate again, while any other view teardown keeps the cache.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            rootView = null;
        }
        super.onDestroyView();
        Logger2.debug(tag, "onDestroyView() called");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.debug(tag, "onActivityCreated() called with: savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(tag, "onStart() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(tag, "onResume() called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(tag, "onPause() called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.debug(tag, "onStop() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(tag, "onDestroy() called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.debug(tag, "onDetach() called");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug(tag, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug(tag, "onHiddenChanged() called with: hidden = [" + hidden + "]");
    }

    /**
     * The class name is the tag, so a manager holds one instance per class: with none, this one is
     * added; with a different instance, that one is removed and this one added; with this one, it
     * is only hidden. Each path leaves this fragment hidden until show2.
     */
    public void attachTo(int containerViewId, FragmentManager fm) {
        Fragment attachedFragment = fm.findFragmentByTag(getClass().getName());
        if (attachedFragment == null) {
            fm.beginTransaction().add(containerViewId, this, getClass().getName()).hide(this).commit();
        } else if (attachedFragment != this) {
            fm.beginTransaction().remove(attachedFragment).add(containerViewId, this, getClass().getName()).hide(this).commit();
        } else {
            fm.beginTransaction().hide(this).commit();
        }
    }

    public void show2(FragmentManager fm) {
        fm.beginTransaction().show(this).commit();
    }

    protected abstract
    @LayoutRes
    int getLayoutId();

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    protected Handler handler = new Handler();

    /**
     * Receives the freshly inflated root and runs only when onCreateView inflates, not when it
     * returns the cached view.
     */
    protected abstract void initView2(View rootView);

    public void showToast(String tip) {
        SingleToast.getInstance(activity).show(tip).show();
    }

    /**
     * Dismisses whatever wait dialog the TipDialogManager singleton is showing.
     */
    protected void hideWait(){
        TipDialogManager.getInstance().dismiss();
    }
    /**
     * Resolved against the attached activity, so it needs onAttach to have run.
     */
    @ColorInt
    public int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(activity, resId);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(activity, id);
    }


}
