package hik.business.bbg.hipublic.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of work that runs on a shared background thread, one task after another.
 */
public abstract class BaseTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public abstract Object call() throws Exception;

    public void execute() {
        EXECUTOR.execute(() -> {
            try {
                call();
            } catch (Exception e) {
                Log.e("BaseTask", "task failed", e);
            }
        });
    }
}
