/*
 * Record segments are computed rather than stored. For each calendar day, from begin's date to
 * end's date in the system default zone, every daily window of the camera's plan becomes a pair of
 * instants. Each pair is clipped to begin and end, kept only if non-empty, and the result is
 * sorted by start. For example, begin 10:00 and end 11:30 on one day with a 09:00–11:00 window
 * give one segment, 10:00–11:00.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The playback's record search on the vms service, as the platform stand-in serves it: a camera's
 * record segments between beginTime and endTime (milliseconds), computed from its daily recording
 * windows ("vmsRecordPlans": cameraIndexCode, daily [["HH:mm","HH:mm"], ...], recordPos) in the
 * server's time zone, oldest first. A camera without a plan has no records.
 */
final class VmsRecordService {

    /** The span is missing, reversed or longer than {@link #MAX_DAYS} days. */
    static final String BAD_TIME_SPAN = "400920";
    private static final int MAX_DAYS = 31;

    private final PlatformServer server;

    private VmsRecordService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        VmsRecordService s = new VmsRecordService(server);
        server.route("POST", "/vms/api/v1/records", call -> s.signedIn(call, () -> s.records(call.json())));
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() != null ? answer.get() : Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid");
    }

    private JsonObject plan(String cameraIndexCode) {
        JsonArray plans = server.data().getAsJsonArray("vmsRecordPlans");
        for (JsonElement element : plans != null ? plans : new JsonArray()) {
            JsonElement camera = element.getAsJsonObject().get("cameraIndexCode");
            if (camera != null && camera.getAsString().equals(cameraIndexCode)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply records(JsonObject query) {
        if (!query.has("beginTime") || !query.has("endTime") || !query.has("cameraIndexCode")) {
            return Reply.fail(BAD_TIME_SPAN, "camera and time span required");
        }
        long begin = query.get("beginTime").getAsLong();
        long end = query.get("endTime").getAsLong();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate first = Instant.ofEpochMilli(begin).atZone(zone).toLocalDate();
        LocalDate last = Instant.ofEpochMilli(end).atZone(zone).toLocalDate();
        if (end < begin || first.plusDays(MAX_DAYS).isBefore(last)) {
            return Reply.fail(BAD_TIME_SPAN, "bad time span");
        }
        JsonObject plan = plan(query.get("cameraIndexCode").getAsString());
        List<long[]> segments = new ArrayList<>();
        for (LocalDate day = first; plan != null && !day.isAfter(last); day = day.plusDays(1)) {
            for (JsonElement window : plan.getAsJsonArray("daily")) {
                long from = Math.max(begin, at(day, window.getAsJsonArray().get(0).getAsString(), zone));
                long to = Math.min(end, at(day, window.getAsJsonArray().get(1).getAsString(), zone));
                if (from < to) {
                    segments.add(new long[]{from, to});
                }
            }
        }
        segments.sort((a, b) -> Long.compare(a[0], b[0]));
        JsonArray list = new JsonArray();
        for (long[] segment : segments) {
            JsonObject item = new JsonObject();
            item.addProperty("beginTime", segment[0]);
            item.addProperty("endTime", segment[1]);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("recordPos", plan != null && plan.has("recordPos") ? plan.get("recordPos").getAsInt() : 0);
        return Reply.ok(answer);
    }

    /** The instant of a time of day ("HH:mm", "24:00" the next midnight). */
    private static long at(LocalDate day, String time, ZoneId zone) {
        if (time.equals("24:00")) {
            return day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return day.atTime(LocalTime.parse(time)).atZone(zone).toInstant().toEpochMilli();
    }
}
