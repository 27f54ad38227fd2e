/*
 * Each of the seven routes first checks that the call carries a signed-in account, failing with
 * the token-invalid error otherwise, and then answers from sections of the server's shared JSON
 * data. A missing section is created and added to that data, so saves write straight into it and
 * later reads see them. Camera listings filter vmsCameras. cameraPage then slices the hits by
 * pageNo and pageSize, both at least 1 with defaults 1 and 20, so page 2 of 20 is hits 20 to 39.
 * Collects and recents are keyed by account and type. A collect entry without an indexCode is a
 * folder, and deleting a folder also drops the entries whose parentIndexCode is that folder's
 * regionIndexCode. Reading recents for a new account and type stores an empty entry.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The video screens' calls on the vms service, as the platform stand-in serves them: the cameras
 * of a region ("vmsCameras", paged by pageNo/pageSize) and each user's collection folders per play
 * mode ("vmsCollects": folders with their regionIndexCode, cameras with their indexCode, each
 * under a parentIndexCode), the camera search by name, and each user's recent cameras per play mode
 * ("vmsRecents").
 */
final class VmsPreviewService {

    private final PlatformServer server;

    private VmsPreviewService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        VmsPreviewService s = new VmsPreviewService(server);
        server.route("POST", "/vms/api/v1/video/resources", call -> s.signedIn(call, () -> s.resources(call.json())));
        server.route("POST", "/vms/api/v1/video/resources/search", call -> s.signedIn(call, () -> s.search(call.json())));
        server.route("POST", "/vms/api/v1/video/recents", call -> s.signedIn(call, () -> s.recents(call)));
        server.route("POST", "/vms/api/v1/video/recents/save", call -> s.signedIn(call, () -> s.saveRecents(call)));
        server.route("POST", "/vms/api/v1/video/collects", call -> s.signedIn(call, () -> s.collects(call)));
        server.route("POST", "/vms/api/v1/video/collects/save", call -> s.signedIn(call, () -> s.save(call)));
        server.route("POST", "/vms/api/v1/video/collects/delete", call -> s.signedIn(call, () -> s.delete(call)));
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() != null ? answer.get() : Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid");
    }

    private JsonArray section(String name) {
        JsonArray array = server.data().getAsJsonArray(name);
        if (array == null) {
            array = new JsonArray();
            server.data().add(name, array);
        }
        return array;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The cameras right in a region, as the region tree shows them. */
    private Reply resources(JsonObject query) {
        String region = text(query, "regionIndexCode");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : section("vmsCameras")) {
            JsonObject camera = element.getAsJsonObject();
            if (same(region, text(camera, "regionIndexCode"))) {
                hits.add(camera);
            }
        }
        return cameraPage(hits, query);
    }

    /** The cameras whose names hold the keyword, in any case. */
    private Reply search(JsonObject query) {
        String keyword = String.valueOf(text(query, "keyword")).toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : section("vmsCameras")) {
            JsonObject camera = element.getAsJsonObject();
            if (String.valueOf(text(camera, "cameraName")).toLowerCase().contains(keyword)) {
                hits.add(camera);
            }
        }
        return cameraPage(hits, query);
    }

    private static Reply cameraPage(List<JsonObject> hits, JsonObject query) {
        int pageNo = Math.max(1, query.has("pageNo") ? query.get("pageNo").getAsInt() : 1);
        int pageSize = Math.max(1, query.has("pageSize") ? query.get("pageSize").getAsInt() : 20);
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(hits.size(), pageNo * pageSize); i++) {
            list.add(camera(hits.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", hits.size());
        page.add("list", list);
        return Reply.ok(page);
    }

    private static JsonObject camera(JsonObject data) {
        JsonObject camera = new JsonObject();
        camera.addProperty("indexCode", text(data, "cameraIndexCode"));
        camera.addProperty("name", text(data, "cameraName"));
        camera.addProperty("cameraType", text(data, "cameraType"));
        camera.addProperty("regionIndexCode", text(data, "regionIndexCode"));
        camera.addProperty("onlineStatus", data.has("onlineStatus") ? data.get("onlineStatus").getAsInt() : 1);
        return camera;
    }

    private String cameraName(String indexCode) {
        for (JsonElement element : section("vmsCameras")) {
            if (same(indexCode, text(element.getAsJsonObject(), "cameraIndexCode"))) {
                return text(element.getAsJsonObject(), "cameraName");
            }
        }
        return indexCode;
    }

    private boolean mine(JsonObject entry, Call call, JsonObject query) {
        return same(call.account(), text(entry, "account")) && same(text(query, "type"), text(entry, "type"));
    }

    private JsonObject recentEntry(Call call, String type) {
        for (JsonElement element : section("vmsRecents")) {
            JsonObject entry = element.getAsJsonObject();
            if (same(call.account(), text(entry, "account")) && same(type, text(entry, "type"))) {
                return entry;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("account", call.account());
        entry.addProperty("type", type);
        entry.add("resources", new JsonArray());
        section("vmsRecents").add(entry);
        return entry;
    }

    /** The user's recent cameras for the play mode, newest first. */
    private Reply recents(Call call) {
        return Reply.ok(recentEntry(call, text(call.json(), "type")).getAsJsonArray("resources").deepCopy());
    }

    /** Replaces the user's recent cameras for the play mode. */
    private Reply saveRecents(Call call) {
        JsonObject query = call.json();
        JsonArray resources = query.has("resources") ? query.getAsJsonArray("resources") : new JsonArray();
        recentEntry(call, text(query, "type")).add("resources", resources.deepCopy());
        return Reply.ok(resources);
    }

    /** Whether the entry is the one the query names: a folder by its code, a camera in its folder. */
    private static boolean names(JsonObject entry, JsonObject query) {
        if (text(query, "indexCode") == null) {
            return text(entry, "indexCode") == null && same(text(query, "regionIndexCode"), text(entry, "regionIndexCode"));
        }
        return same(text(query, "indexCode"), text(entry, "indexCode"))
                && same(text(query, "parentIndexCode"), text(entry, "parentIndexCode"));
    }

    /** All the collected entries of the user for the play mode, in their order. */
    private Reply collects(Call call) {
        JsonObject query = call.json();
        JsonArray list = new JsonArray();
        for (JsonElement element : section("vmsCollects")) {
            JsonObject entry = element.getAsJsonObject();
            if (mine(entry, call, query)) {
                JsonObject copy = entry.deepCopy();
                copy.remove("account");
                copy.remove("type");
                list.add(copy);
            }
        }
        return Reply.ok(list);
    }

    /** Stores a new entry, or the new name and folder of one already kept. */
    private Reply save(Call call) {
        JsonObject query = call.json();
        JsonArray all = section("vmsCollects");
        for (JsonElement element : all) {
            JsonObject entry = element.getAsJsonObject();
            if (mine(entry, call, query) && names(entry, query)) {
                entry.addProperty("name", text(query, "name"));
                entry.addProperty("parentIndexCode", text(query, "parentIndexCode"));
                return Reply.ok(entry.deepCopy());
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("account", call.account());
        entry.addProperty("type", text(query, "type"));
        entry.addProperty("indexCode", text(query, "indexCode"));
        entry.addProperty("regionIndexCode", text(query, "regionIndexCode"));
        entry.addProperty("parentIndexCode", text(query, "parentIndexCode"));
        String name = text(query, "name");
        entry.addProperty("name", name != null ? name : cameraName(text(query, "indexCode")));
        all.add(entry);
        return Reply.ok(entry.deepCopy());
    }

    /** Deletes a folder with the cameras in it, or one camera from its folder. */
    private Reply delete(Call call) {
        JsonObject query = call.json();
        String folder = text(query, "indexCode") == null ? text(query, "regionIndexCode") : null;
        int removed = 0;
        for (Iterator<JsonElement> it = section("vmsCollects").iterator(); it.hasNext(); ) {
            JsonObject entry = it.next().getAsJsonObject();
            if (mine(entry, call, query) && (names(entry, query)
                    || (folder != null && folder.equals(text(entry, "parentIndexCode"))))) {
                it.remove();
                removed++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("removed", removed);
        return Reply.ok(answer);
    }
}
