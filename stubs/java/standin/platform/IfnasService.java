package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The recognition service (ifnas) of the platform stand-in: customer and blacklist recognitions
 * ("recognitions", about "recognitionPersons"), searched and paged by id, their details, the deal
 * status the app sets, a person's moving line and capture records of one day ("captureRecords"),
 * and the pictures behind their addresses. Times in the data are given as days before yesterday
 * plus a time of day, so the records always lie in the last days the app asks for.
 */
final class IfnasService {

    private static final String PATH = "/ifnas/api/v1/recognize/";
    private static final String NOT_FOUND = "0x00052301";
    private static final String ALREADY_DEALT = "0x00052302";

    private final PlatformServer server;

    private IfnasService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        IfnasService s = new IfnasService(server);
        s.placeTimes();
        server.route("GET", PATH + "search", call -> s.signedIn(call, () -> s.search(call)));
        server.route("GET", PATH + "pushMessageDetail", call -> s.signedIn(call, () -> s.detail(call)));
        server.route("POST", PATH + "updateDealStatus", call -> s.signedIn(call, () -> s.updateDealStatus(call)));
        server.route("GET", PATH + "listMovingLine", call -> s.signedIn(call, () -> s.movingLine(call)));
        server.route("GET", PATH + "listCaptureRecord", call -> s.signedIn(call, () -> s.captureRecords(call)));
        server.route("GET", PATH + "redirect/url", call -> call.account() == null
                ? Reply.status(401, "token invalid") : s.picture(call.query("picUrl")));
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() == null ? Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid") : answer.get();
    }

    private JsonArray list(String name) {
        return server.data().getAsJsonArray(name);
    }

    /**
     * Gives each recognition and capture record its capture time: "daysAgo" days before
     * yesterday, at its "time".
     */
    private void placeTimes() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (String name : new String[]{"recognitions", "captureRecords"}) {
            for (JsonElement element : list(name)) {
                JsonObject record = element.getAsJsonObject();
                Calendar at = (Calendar) day.clone();
                at.add(Calendar.DAY_OF_MONTH, -record.get("daysAgo").getAsInt());
                record.addProperty("captureTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at.getTime())
                        + " " + record.get("time").getAsString());
            }
        }
    }

    private Reply search(Call call) {
        int personType = number(call.query("personType"));
        int dealStatus = number(call.query("dealStatus"));
        int lastId = number(call.query("lastId"));
        int pageSize = Math.max(1, number(call.query("pageSize")));
        String key = text(call.query("key")).toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list("recognitions")) {
            JsonObject record = element.getAsJsonObject();
            JsonObject person = person(text(record, "personId"));
            String time = text(record, "captureTime");
            boolean matches = person != null
                    && person.get("personType").getAsInt() == personType
                    && dealStatus == (record.get("dealStatus").isJsonNull() ? 0 : record.get("dealStatus").getAsInt())
                    && time.compareTo(text(call.query("startTime"))) >= 0 && time.compareTo(text(call.query("endTime"))) <= 0
                    && (lastId <= 0 || record.get("id").getAsInt() < lastId)
                    && (key.isEmpty() || text(person, "personName").toLowerCase(Locale.ROOT).contains(key)
                    || text(record, "messageHeader").toLowerCase(Locale.ROOT).contains(key));
            if (matches) {
                rows.add(merged(record, person));
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
        JsonArray page = new JsonArray();
        rows.stream().limit(pageSize).forEach(page::add);
        return Reply.ok(page);
    }

    private Reply detail(Call call) {
        JsonObject record = recognition(call.query("msgId"), call.query("personId"));
        if (record == null) {
            return Reply.fail(NOT_FOUND, "no such recognition");
        }
        return Reply.ok(merged(record, person(text(record, "personId"))));
    }

    /**
     * Ignores (1) or receives/handles (2) a recognition not dealt with yet; the caller is the
     * one who dealt with it.
     */
    private Reply updateDealStatus(Call call) {
        JsonObject record = recognition(call.query("messageId"), call.query("personId"));
        int status = number(call.query("dealStatus"));
        if (record == null) {
            return Reply.fail(NOT_FOUND, "no such recognition");
        }
        if (!record.get("dealStatus").isJsonNull()) {
            return Reply.fail(ALREADY_DEALT, "already dealt with");
        }
        if (status != 1 && status != 2) {
            return Reply.fail("0x00052303", "unknown deal status");
        }
        record.addProperty("dealStatus", String.valueOf(status));
        record.addProperty("dealOpinion", text(call.query("dealOpinion")));
        record.addProperty("dealPerson", personNameOf(call.account()));
        record.addProperty("dealTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return Reply.ok(new com.google.gson.JsonPrimitive("success"));
    }

    /**
     * The stops of a person within the time range: one per channel, with how often and, last,
     * when the person was captured there; the latest stop first.
     */
    private Reply movingLine(Call call) {
        JsonObject person = person(call.query("personId"));
        if (person == null) {
            return Reply.fail(NOT_FOUND, "no such person");
        }
        Map<String, JsonObject> stops = new LinkedHashMap<>();
        for (JsonObject record : captures(call, null)) {
            JsonObject stop = stops.get(text(record, "captureId"));
            if (stop == null) {
                stop = new JsonObject();
                stop.addProperty("captureId", text(record, "captureId"));
                stop.addProperty("channelName", text(record, "channelName"));
                stop.addProperty("recognitionTime", text(record, "time"));
                stop.addProperty("captureTimes", 0);
                stops.put(text(record, "captureId"), stop);
            }
            stop.addProperty("captureTimes", stop.get("captureTimes").getAsInt() + 1);
        }
        JsonObject line = new JsonObject();
        line.addProperty("personId", text(person, "personId"));
        line.addProperty("personName", text(person, "personName"));
        line.addProperty("faceUrl", text(person, "picUrl"));
        line.add("rank", person.get("rank"));
        line.add("sex", person.get("sex"));
        JsonArray dtos = new JsonArray();
        stops.values().forEach(dtos::add);
        line.add("movingLineDetailDtos", dtos);
        return Reply.ok(line);
    }

    /**
     * One page of a person's captures at one channel, latest first, before lastEventTime when
     * it is given.
     */
    private Reply captureRecords(Call call) {
        String before = text(call.query("lastEventTime"));
        int pageSize = Math.max(1, number(call.query("pageSize")));
        JsonArray page = new JsonArray();
        for (JsonObject record : captures(call, call.query("captureId"))) {
            if (page.size() < pageSize && (before.isEmpty() || text(record, "captureTime").compareTo(before) < 0)) {
                JsonObject row = new JsonObject();
                row.addProperty("captureUrl", text(record, "captureUrl"));
                row.addProperty("channelName", text(record, "channelName"));
                row.addProperty("recognitionTime", text(record, "time"));
                page.add(row);
            }
        }
        return Reply.ok(page);
    }

    /** The person's captures in the call's time range (at one channel if given), latest first. */
    private List<JsonObject> captures(Call call, String captureId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : list("captureRecords")) {
            JsonObject record = element.getAsJsonObject();
            String time = text(record, "captureTime");
            if (text(record, "personId").equals(call.query("personId"))
                    && (captureId == null || text(record, "captureId").equals(captureId))
                    && time.compareTo(text(call.query("startTime"))) >= 0
                    && time.compareTo(text(call.query("endTime"))) <= 0) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((JsonObject r) -> text(r, "captureTime")).reversed());
        return records;
    }

    /**
     * The picture at a face or capture address the data holds: a small image of one colour.
     */
    private Reply picture(String picUrl) {
        if (picUrl == null || !server.data().toString().contains("\"" + picUrl + "\"")) {
            return Reply.status(404, "no such picture");
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(picUrl.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Reply.bytes("image/png", out.toByteArray());
    }

    private JsonObject recognition(String messageId, String personId) {
        for (JsonElement element : list("recognitions")) {
            JsonObject record = element.getAsJsonObject();
            if (text(record, "messageId").equals(messageId)
                    && (personId == null || personId.isEmpty() || text(record, "personId").equals(personId))) {
                return record;
            }
        }
        return null;
    }

    private JsonObject person(String personId) {
        for (JsonElement element : list("recognitionPersons")) {
            if (text(element.getAsJsonObject(), "personId").equals(personId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String personNameOf(String accountName) {
        for (JsonElement element : list("accounts")) {
            if (text(element.getAsJsonObject(), "accountName").equals(accountName)) {
                return text(element.getAsJsonObject(), "personName");
            }
        }
        return accountName;
    }

    /** The record with its person's fields, as the app's beans read them. */
    private static JsonObject merged(JsonObject record, JsonObject person) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> field : person.entrySet()) {
            row.add(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            if (!field.getKey().equals("daysAgo") && !field.getKey().equals("time")) {
                row.add(field.getKey(), field.getValue() == null ? JsonNull.INSTANCE : field.getValue());
            }
        }
        return row;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
