/*
 * Shows the elapsed time of a recording as text that a runnable rewrites once a second until stop
 * is called. The start moment is an elapsed-realtime value, so changes to the wall clock don't
 * affect the count.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import hik.business.ebg.video.R;

/**
 * The running time of a recording, as mm:ss beside a red dot.
 */
public class RecordView extends AppCompatTextView {

    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since the start. A start 125,400 ms ago gives 125, shown as "02:05".
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // stop clears this flag, so a tick that is already running when stop is called posts
            // no further tick.
            if (running) {
                postDelayed(this, 1000);
            }
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ebg_video_ic_record, 0, 0, 0);
    }

    /**
     * Starts counting from the given elapsed-realtime moment, or from now when null.
     */
    public void start(@Nullable Long since) {
        startTime = since == null ? SystemClock.elapsedRealtime() : since;
        running = true;
        // Dropping any pending tick first keeps a second start from running two loops at once.
        removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        // stop hides the view, and start does not change its visibility.
        setVisibility(GONE);
    }
}
