/*
 * Fragment base on top of LazyInitFragment that records each lifecycle step as a FragmentEvent in
 * a BehaviorSubject, from ATTACH through DETACH. Events for attach, creation, view creation, start
 * and resume are emitted after the superclass call. Pause, stop, view destruction, destroy and
 * detach are emitted before it. onCreate also reports the fragment to AnalyticsAgent.
 */
package hik.common.ebg.custom.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.android.FragmentEvent;

import hik.business.bbg.hipublic.base.fragment.LazyInitFragment;
import hik.common.gx.analytics.AnalyticsAgent;

import io.reactivex.subjects.BehaviorSubject;

public abstract class CustomFragment extends LazyInitFragment {

    /**
     * A fixed string rather than the subclass name, so every subclass reports to analytics under
     * the same tag.
     */
    protected static final String TAG = "CustomFragment";

    /**
     * Holds the most recent event, and a new subscriber first receives that event.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Runs after super.onCreate and after CREATE has been emitted.
        AnalyticsAgent.onFragmentCreate(this, TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Emitted before super, while the fragment's view is still in place.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

}
