package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The message center service (tlnc) of the platform stand-in: the signed-in user's to-dos
 * ("todos") and messages ("messages"), paged newest first, grouped by module, read, deleted, and
 * the pictures of messages. A record's time is "daysAgo" days before today at its "time"; answers
 * carry it as text, as an ISO time with the offset, and the server's time.
 */
final class TlncService {

    private static final String PATH = "/tlnc/api/";
    private static final String NOT_FOUND = "0x00e00404";

    private final PlatformServer server;

    private TlncService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        TlncService s = new TlncService(server);
        placeTimes(server.data().getAsJsonArray("todos"));
        placeTimes(server.data().getAsJsonArray("messages"));
        server.route("GET", PATH + "v1/todo/getTodoListPage", call -> s.signedIn(call, () -> s.todoPage(call)));
        server.route("GET", PATH + "v2/todo/getTodoGroupList", call -> call.account() == null
                ? Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid") : s.todoGroups(call));
        server.route("GET", PATH + "v2/todo/detail", call -> s.signedIn(call,
                () -> s.detail("todos", call.query("messageId"), call.query("userId"))));
        server.route("POST", PATH + "v2/todo/delete", call -> s.signedIn(call, () -> s.remove("todos",
                r -> text(r, "msgId").equals(text(call.json(), "messageId")), call.json())));
        server.route("POST", PATH + "v2/todo/group/deletion", call -> s.signedIn(call, () -> s.remove("todos",
                r -> (!call.json().has("comId") || text(r, "comId").equals(text(call.json(), "comId")))
                        && (!call.json().has("moduleId") || text(r, "moduleId").equals(text(call.json(), "moduleId"))),
                call.json())));
        server.route("GET", PATH + "v1/message/getMessagePage", call -> s.signedIn(call, () -> s.messagePage(call)));
        server.route("GET", PATH + "v2/message/detail", call -> s.signedIn(call,
                () -> s.detail("messages", call.query("messageId"), call.query("userId"))));
        server.route("POST", PATH + "v1/message/updateMessageReadFlag", call -> s.signedIn(call, () -> s.markRead(
                call.query("userId"), r -> text(r, "msgId").equals(call.query("messageId")))));
        server.route("POST", PATH + "v1/message/updateAllMessageReadFlag", call -> s.signedIn(call,
                () -> s.markRead(call.query("userId"), r -> true)));
        server.route("POST", PATH + "v2/message/delete", call -> s.signedIn(call, () -> s.remove("messages",
                r -> text(r, "msgId").equals(text(call.json(), "messageId")), call.json())));
        server.route("POST", PATH + "v2/message/clearance", call -> s.signedIn(call,
                () -> s.remove("messages", r -> true, call.json())));
        server.route("GET", PATH + "v1/message/getMessageNotReadAndTodoListCount", call -> s.signedIn(call, () -> s.counts(call)));
        server.route("GET", PATH + "v2/config", call -> s.signedIn(call, () -> {
            JsonObject config = new JsonObject();
            config.addProperty("todoDeleteFlag", true);
            return Reply.ok(config);
        }));
        server.route("GET", PATH + "v2/picUrl/get", call -> call.account() == null
                ? Reply.status(401, "token invalid") : s.picture(call.query("picUrl")));
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() == null ? Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid") : answer.get();
    }

    /**
     * Gives each record its create time from "daysAgo" and "time".
     */
    static void placeTimes(JsonArray records) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            Calendar at = Calendar.getInstance();
            at.add(Calendar.DAY_OF_MONTH, -record.get("daysAgo").getAsInt());
            String[] hms = text(record, "time").split(":");
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            at.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            at.set(Calendar.SECOND, Integer.parseInt(hms[2]));
            at.set(Calendar.MILLISECOND, 0);
            record.addProperty("msgCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at.getTime()));
            record.addProperty("msgCreateTimeIso", iso(at.getTime()));
        }
    }

    static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date);
    }

    private List<JsonObject> ofUser(String list, String userId, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonArray(list)) {
            JsonObject record = element.getAsJsonObject();
            if (text(record, "userId").equals(userId) && filter.test(record)) {
                rows.add(record);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "msgCreateTimeIso")).reversed());
        return rows;
    }

    private Reply page(List<JsonObject> rows, Call call) {
        int pageNo = Math.max(1, number(call.query("pageNo")));
        int pageSize = Math.max(1, number(call.query("pageSize")));
        JsonArray list = new JsonArray();
        rows.stream().skip((long) (pageNo - 1) * pageSize).limit(pageSize).forEach(r -> list.add(answer(r)));
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.add("list", list);
        return Reply.ok(page);
    }

    private static JsonObject answer(JsonObject record) {
        JsonObject row = record.deepCopy();
        row.addProperty("serverTime", String.valueOf(System.currentTimeMillis()));
        return row;
    }

    private Reply todoPage(Call call) {
        String comId = text(call.query("comId"));
        String moduleIds = text(call.query("moduleIds"));
        return page(ofUser("todos", call.query("userId"), r -> (comId.isEmpty() || comId.equals(text(r, "comId")))
                && (moduleIds.isEmpty() || ("," + moduleIds + ",").contains("," + text(r, "moduleId") + ","))), call);
    }

    private Reply todoGroups(Call call) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject todo : ofUser("todos", call.query("userId"), r -> true)) {
            String key = text(todo, "comId") + "|" + text(todo, "moduleId");
            JsonObject group = groups.get(key);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("comId", text(todo, "comId"));
                group.addProperty("moduleId", text(todo, "moduleId"));
                group.addProperty("moduleName", text(todo, "moduleName"));
                group.addProperty("count", 0);
                groups.put(key, group);
            }
            group.addProperty("count", group.get("count").getAsInt() + 1);
        }
        JsonArray data = new JsonArray();
        groups.values().forEach(data::add);
        return Reply.ok(data);
    }

    private Reply messagePage(Call call) {
        return page(ofUser("messages", call.query("userId"), r -> true), call);
    }

    private Reply detail(String list, String messageId, String userId) {
        for (JsonObject record : ofUser(list, userId, r -> text(r, "msgId").equals(messageId))) {
            return Reply.ok(answer(record));
        }
        return Reply.fail(NOT_FOUND, "no such record");
    }

    private Reply markRead(String userId, Predicate<JsonObject> which) {
        for (JsonObject message : ofUser("messages", userId, which)) {
            message.addProperty("readFlag", 1);
        }
        return Reply.ok(null);
    }

    private Reply remove(String list, Predicate<JsonObject> which, JsonObject body) {
        String userId = text(body, "userId");
        Iterator<JsonElement> it = server.data().getAsJsonArray(list).iterator();
        while (it.hasNext()) {
            JsonObject record = it.next().getAsJsonObject();
            if (text(record, "userId").equals(userId) && which.test(record)) {
                it.remove();
            }
        }
        return Reply.ok(null);
    }

    private Reply counts(Call call) {
        JsonObject counts = new JsonObject();
        counts.addProperty("notReadCount", ofUser("messages", call.query("userId"), r -> r.get("readFlag").getAsInt() == 0).size());
        counts.addProperty("todoCount", ofUser("todos", call.query("userId"), r -> true).size());
        return Reply.ok(counts);
    }

    /**
     * A small picture for a picture address some message names; 404 for any other.
     */
    private Reply picture(String picUrl) {
        for (JsonElement element : server.data().getAsJsonArray("messages")) {
            if (text(element.getAsJsonObject(), "picUrl").equals(text(picUrl)) && !text(picUrl).isEmpty()) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x2080F0));
                g.fillRect(0, 0, 8, 8);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", out);
                } catch (IOException e) {
                    return Reply.status(500, e.toString());
                }
                return Reply.bytes("image/png", out.toByteArray());
            }
        }
        return Reply.status(404, "no such picture");
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
