package hik.common.hi.core.function.datastatistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor usage statistics: keeps the events logged in this run.
 */
public final class HiDataStatistics {

    private static final HiDataStatistics INSTANCE = new HiDataStatistics();

    private final List<String> events = new ArrayList<>();

    public static HiDataStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(Context context, String event) {
        events.add(event);
    }

    public synchronized void onEventStart(Context context, String event, Object extra, boolean once) {
        events.add("start:" + event);
    }

    public synchronized void onEventEnd(Context context, String event, Object extra) {
        events.add("end:" + event);
    }
}
