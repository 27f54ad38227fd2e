/*
 * Builds and fires an explicit Intent for a given activity class: from creates the launcher,
 * putExtra calls chain onto the same intent, and start hands it to the context that created it. A
 * launcher built from a non-activity context adds FLAG_ACTIVITY_NEW_TASK so the start works
 * outside an activity.
 */
package hik.business.bbg.hipublic.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Objects;

public class ActivityLauncher {
    private IntentHolder target;

    private ActivityLauncher(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        // A non-activity context has no task of its own, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The holder pairs the intent with the context that will start it; extras added later go
        // into this same intent.
        this.target =new ContextLauncher(intent, context);
    }

    public static ActivityLauncher from(Context context, Class<?> cls) {
        return new ActivityLauncher(context, new Intent(context, cls));
    }

    /**
     * Both overloads reach the same constructor, whose instanceof check decides the flag:
     * from(getApplicationContext(), X.class) adds NEW_TASK, while from(activity, X.class) does
     * not.
     */
    public static ActivityLauncher from(Activity activity, Class<?> cls) {
        return new ActivityLauncher(activity, new Intent(activity, cls));
    }

    /**
     * Returns this for chaining; a repeated key replaces the earlier value.
     */
    public ActivityLauncher putExtra(String key, String value) {
        target.intent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putExtra(String key, Serializable value) {
        target.intent.putExtra(key, value);
        return this;
    }

    /**
     * Picks the starter by holder type and launches the intent as built.
     */
    public void start() {
        if (target instanceof FragmentLauncher) {
            ((FragmentLauncher) target).fragment.startActivity(target.intent);
        } else if (target instanceof ContextLauncher) {
            ((ContextLauncher) target).context.startActivity(target.intent);
        }
    }

    static final class FragmentLauncher extends IntentHolder {
        @NonNull Fragment fragment;
        protected FragmentLauncher() {
            super(null);
        }
    }
    static final class ContextLauncher extends IntentHolder {
        @NonNull Context context;

        ContextLauncher(@NonNull Intent intent, @NonNull Context context) {
            super(intent);
            this.context = context;
        }
    }
    static class IntentHolder {
        @NonNull Intent intent;
        IntentHolder(@NonNull Intent intent){
            this.intent = intent;
        }
    }
}
