package hik.common.hi.core.function.datastatistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor usage statistics: keeps the events logged, in order.
 */
public final class HiDataStatistics {

    private static final HiDataStatistics INSTANCE = new HiDataStatistics();

    private final List<String> events = new ArrayList<>();

    public static HiDataStatistics getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String event) {
        events.add(event);
    }

    public void onEventStart(Context context, String event, Object extra, boolean once) {
        events.add("start:" + event);
    }

    public void onEventEnd(Context context, String event, Object extra) {
        events.add("end:" + event);
    }

    public List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
