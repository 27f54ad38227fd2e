/*
 * Activity base that fixes the setup order for subclasses. onCreate colors the status bar, sets
 * the layout from getLayoutId, calls initViews and then initData, and finally registers a keyboard
 * listener. Each lifecycle callback also pushes the matching ActivityEvent into a BehaviorSubject,
 * after super on the way up and before super on the way down. When the soft keyboard closes, the
 * focused view loses focus.
 */
package hik.common.ebg.custom.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle2.android.ActivityEvent;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.common.ebg.custom.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class CustomBaseActivity extends BaseActivity {

    /**
     * getClass() returns the runtime subclass, so the tag is the subclass's simple name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * BehaviorSubject keeps the latest event and replays it to each new subscriber.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Runs before setContentView and initViews, so getStatusBarColor overrides cannot rely on
        // views from the layout.
        setupStatusBar();
        setContentView(getLayoutId());
        // Follows setContentView, so views from the layout can be looked up here, and initData
        // runs once they exist.
        initViews();
        initData();
        initKeyboardListener();
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Emitted before super, mirroring the start-side events that are emitted after it.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    private void initKeyboardListener() {
        KeyboardUtil.setKeyboardListener(this, (open, height) -> CustomBaseActivity.this.clearFocusOnHide(open, height));

    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * Runs on each keyboard change. On close it clears focus from whichever view holds it, so an
     * EditText, for example, loses its cursor; height is not consulted.
     */
    private void clearFocusOnHide(boolean open, int height) {
        if (!open && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    /**
     * Subclasses can override this to change the color; the default reads
     * ebg_custom_color_status_bar.
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.ebg_custom_color_status_bar);
    }

    protected void setupStatusBar() {
        // setStatusBarColor exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(-2147483648);
            window.setStatusBarColor(this.getStatusBarColor());
        }

    }
}
