package hik.business.bbg.tlnphone.push.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The push module's background threads. Delayed work is timed by the main looper (as
 * {@link hik.business.bbg.tlnphone.push.task.TimeTask} does) and then runs on the pool.
 */
public class TlnphonePushExecutors {

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TlnphonePushExecutors() {
    }

    private static class Inner {
        private static final TlnphonePushExecutors INSTANCE = new TlnphonePushExecutors();
    }

    public static TlnphonePushExecutors getInstance() {
        return Inner.INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void schedule(final Runnable runnable, long delay, TimeUnit unit) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pool.execute(runnable);
            }
        }, unit.toMillis(delay));
    }
}
