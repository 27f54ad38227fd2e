package hik.bussiness.isms.vmsphone;

import android.view.View;

/**
 * Runs a task on the host view's thread after a delay; the task may start the timer again to
 * tick, until cancelled.
 */
public class RecordTimer {

    private final View host;
    private Runnable task;

    public RecordTimer(View host) {
        this.host = host;
    }

    /** The task to run; it starts counting at once, a second away. */
    public void schedule(Runnable task) {
        cancel();
        this.task = task;
        start(1000);
    }

    public void start(long delayMillis) {
        if (task != null) {
            host.postDelayed(task, delayMillis);
        }
    }

    public void cancel() {
        if (task != null) {
            host.removeCallbacks(task);
        }
    }
}
