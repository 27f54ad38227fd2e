/*
 * Every route goes through signedIn, which lets only the picture path through without an account.
 * Sections are read from the shared data, and a missing one reads as an empty array that is not
 * stored. page filters a section and slices it by pageNo and pageSize, both at least 1 with
 * defaults 1 and 20. It returns deep copies together with the paging numbers and the total.
 * capturePictures sorts all pictures newest first and adds fetch addresses built from the server's
 * address and port. It then pages those that match the requested cameras and fall inside the
 * inclusive time span. picture draws a 64x48 PNG whose colour comes from the id's hash, so the
 * same id always gives the same image, and an unknown id gives 404.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The video services, as the platform stand-in serves them: the irds region tree and devices
 * ("vmsRegions", "encodeDevices" in the data), and the vms capture cameras ("vmsCameras"), their
 * captured pictures ("capturePictures") and the platform clock. Lists page by pageNo/pageSize.
 * The capture-camera search is the call the app's licence check makes: it is always refused
 * with the licence-limit error.
 */
final class VmsService {

    /** The platform's licence limit is reached. */
    static final String LICENCE_LIMIT = "467459";

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final PlatformServer server;

    private VmsService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        VmsService s = new VmsService(server);
        server.route("POST", "/irds/service/rs/v2/regionCatalog/subNodes", call -> s.signedIn(call, () -> s.subNodes(call.json())));
        server.route("POST", "/irds/service/rs/v2/resource/resource", call -> s.signedIn(call, () -> s.devices(call.json())));
        server.route("POST", "/vms/api/v1/captureResources", call -> s.signedIn(call, () -> s.captureResources(call.json())));
        server.route("POST", "/vms/api/v1/captureResources/search",
                call -> s.signedIn(call, () -> Reply.fail(LICENCE_LIMIT, "licence limit reached")));
        server.route("POST", "/vms/api/v1/capturePictures", call -> s.signedIn(call, () -> s.capturePictures(call.json())));
        server.route("GET", "/vms/api/v1/currentTime", call -> s.signedIn(call, () -> {
            JsonObject time = new JsonObject();
            time.addProperty("currentTime", OffsetDateTime.now().format(ISO));
            return Reply.ok(time);
        }));
        server.route("GET", "/vms/api/v1/picture", call -> s.signedIn(call, () -> s.picture(call.query("id"))));
    }

    private interface Answer {
        Reply get();
    }

    /** The picture files are fetched by the image loader, which carries no token. */
    private Reply signedIn(Call call, Answer answer) {
        boolean open = call.path.equals("/vms/api/v1/picture");
        return open || call.account() != null ? answer.get() : Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid");
    }

    private JsonArray section(String name) {
        JsonArray array = server.data().getAsJsonArray(name);
        return array != null ? array : new JsonArray();
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static int number(JsonObject object, String field, int fallback) {
        return object.has(field) ? object.get(field).getAsInt() : fallback;
    }

    /**
     * The entries of a section that pass the filter, as one page {pageNo, pageSize, total, list}.
     */
    private static Reply page(JsonArray all, Predicate<JsonObject> filter, JsonObject query) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : all) {
            if (filter.test(element.getAsJsonObject())) {
                hits.add(element.getAsJsonObject());
            }
        }
        int pageNo = Math.max(1, number(query, "pageNo", 1));
        int pageSize = Math.max(1, number(query, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(hits.size(), pageNo * pageSize); i++) {
            list.add(hits.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("total", hits.size());
        page.add("list", list);
        return Reply.ok(page);
    }

    /** Child regions of a parent ("-1": the roots); cascadeFlag 0 leaves cascaded regions out. */
    private Reply subNodes(JsonObject query) {
        String parent = text(query, "parentIndexCode");
        boolean local = number(query, "cascadeFlag", 0) == 0;
        return page(section("vmsRegions"), region -> text(region, "parentIndexCode").equals(parent)
                && !(local && region.has("cascade") && region.get("cascade").getAsBoolean()), query);
    }

    /** The encoding devices of the codes asked for. */
    private Reply devices(JsonObject query) {
        Set<String> codes = new HashSet<>();
        if (query.has("resourceIndexCodes")) {
            for (JsonElement code : query.getAsJsonArray("resourceIndexCodes")) {
                codes.add(code.getAsString());
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement device : section("encodeDevices")) {
            if (codes.contains(text(device.getAsJsonObject(), "indexCode"))) {
                found.add(device.deepCopy());
            }
        }
        return Reply.ok(found);
    }

    /** Capture cameras right in a region. */
    private Reply captureResources(JsonObject query) {
        String region = text(query, "regionIndexCode");
        return page(section("vmsCameras"), camera -> text(camera, "regionIndexCode").equals(region), query);
    }

    /** Pictures of the cameras within the span, newest first, with the address to fetch each. */
    private Reply capturePictures(JsonObject query) {
        Set<String> cameras = new HashSet<>();
        for (JsonElement code : query.getAsJsonArray("cameraIndexCodes")) {
            cameras.add(code.getAsString());
        }
        OffsetDateTime start = OffsetDateTime.parse(text(query, "startTime"), ISO);
        OffsetDateTime end = OffsetDateTime.parse(text(query, "endTime"), ISO);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement element : section("capturePictures")) {
            sorted.add(element.getAsJsonObject());
        }
        sorted.sort((a, b) -> OffsetDateTime.parse(text(b, "captureTime"), ISO)
                .compareTo(OffsetDateTime.parse(text(a, "captureTime"), ISO)));
        JsonArray pictures = new JsonArray();
        String base = "http://" + server.getAddress() + ":" + server.getPort() + "/vms/api/v1/picture?id=";
        for (JsonObject picture : sorted) {
            JsonObject shown = picture.deepCopy();
            shown.addProperty("captureUrl", base + text(picture, "id"));
            shown.addProperty("thumbnailUrl", base + text(picture, "id") + "&thumbnail=1");
            pictures.add(shown);
        }
        return page(pictures, picture -> {
            OffsetDateTime time = OffsetDateTime.parse(text(picture, "captureTime"), ISO);
            return cameras.contains(text(picture, "cameraIndexCode")) && !time.isBefore(start) && !time.isAfter(end);
        }, query);
    }

    /** A captured picture's file: a plain image tinted by its id. */
    private Reply picture(String id) {
        for (JsonElement element : section("capturePictures")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x404040 + (id.hashCode() & 0x7F7F7F)));
                g.fillRect(0, 0, 64, 48);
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
        return Reply.status(404, "no such picture: " + id);
    }
}
