package standin.platform;

import static standin.platform.TlncService.number;
import static standin.platform.TlncService.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The alarm service (els) of the platform stand-in: the signed-in user's alarm events
 * ("eventLogs") between two ISO times, paged newest first, one event's details, and handling an
 * event with a remark. An event starts "daysAgo" days before today at its "time" and has an end
 * time when "stopped".
 */
public final class ElsService {

    private static final String PATH = "/els/api/v3/eventLogs";
    private static final String NOT_FOUND = "0x00e10404";

    private final PlatformServer server;

    private ElsService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        ElsService s = new ElsService(server);
        server.route("GET", PATH, call -> s.signedIn(call, () -> s.page(call)));
        for (JsonElement element : server.data().getAsJsonArray("eventLogs")) {
            s.place(element.getAsJsonObject());
        }
    }

    /**
     * Adds an event (as in the data, with "daysAgo" and "time") that the app may then list and open.
     */
    public static void addEventLog(PlatformServer server, JsonObject event) {
        synchronized (server.data()) {
            server.data().getAsJsonArray("eventLogs").add(event);
            new ElsService(server).place(event);
        }
    }

    /**
     * Gives the event its start (and end) time, and routes for its details and handling.
     */
    private void place(JsonObject event) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -event.get("daysAgo").getAsInt());
        String[] hms = text(event, "time").split(":");
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        at.set(Calendar.SECOND, Integer.parseInt(hms[2]));
        at.set(Calendar.MILLISECOND, 0);
        event.addProperty("startTime", TlncService.iso(at.getTime()));
        if (event.has("stopped") && event.get("stopped").getAsBoolean()) {
            at.add(Calendar.MINUTE, 5);
            event.addProperty("endTime", TlncService.iso(at.getTime()));
        }
        String id = text(event, "id");
        server.route("GET", PATH + "/" + id, call -> signedIn(call, () -> detail(id)));
        server.route("POST", PATH + "/" + id + "/handleMessage", call -> signedIn(call, () -> handle(id, call)));
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() == null ? Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid") : answer.get();
    }

    private Reply page(Call call) {
        long start = millis(call.query("startTime"));
        long end = millis(call.query("endTime"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonArray("eventLogs")) {
            JsonObject event = element.getAsJsonObject();
            long at = millis(text(event, "startTime"));
            if (text(event, "userIndexCode").equals(call.query("userIndexCode")) && at >= start && at <= end) {
                rows.add(event);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> millis(text(r, "startTime"))).reversed());
        int pageNo = Math.max(1, number(call.query("pageNo")));
        int pageSize = Math.max(1, number(call.query("pageSize")));
        JsonArray list = new JsonArray();
        rows.stream().skip((long) (pageNo - 1) * pageSize).limit(pageSize).forEach(r -> list.add(r.deepCopy()));
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("list", list);
        return Reply.ok(page);
    }

    private JsonObject event(String id) {
        for (JsonElement element : server.data().getAsJsonArray("eventLogs")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply detail(String id) {
        JsonObject event = event(id);
        return event == null ? Reply.fail(NOT_FOUND, "no such event") : Reply.ok(event.deepCopy());
    }

    private Reply handle(String id, Call call) {
        JsonObject event = event(id);
        if (event == null) {
            return Reply.fail(NOT_FOUND, "no such event");
        }
        event.addProperty("handleStatus", number(call.query("handleStatus")));
        event.addProperty("remark", text(call.query("remark")));
        event.addProperty("handlePerson", call.account());
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.add("handleStatus", event.get("handleStatus"));
        answer.add("remark", event.get("remark"));
        return Reply.ok(answer);
    }

    /**
     * The moment of an ISO time with offset, or 0.
     */
    private static long millis(String iso) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(text(iso)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
