package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The platform's live video service (context /ebgvideo), as the stand-in serves it: the cameras
 * of "ebgVideoCameras" in the data that the signed-in account may watch ("accounts").
 */
final class VideoService {

    private VideoService() {
    }

    static void install(PlatformServer server) {
        server.route("GET", "/ebgvideo/api/v1/cameras", call -> cameras(server.data(), call));
    }

    private static Reply cameras(JsonObject data, Call call) {
        String account = call.account();
        if (account == null) {
            return Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid");
        }
        JsonArray cameras = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ebgVideoCameras")) {
            JsonObject camera = element.getAsJsonObject();
            for (JsonElement allowed : camera.getAsJsonArray("accounts")) {
                if (allowed.getAsString().equals(account)) {
                    JsonObject answer = camera.deepCopy();
                    answer.remove("accounts");
                    cameras.add(answer);
                    break;
                }
            }
        }
        return Reply.ok(cameras);
    }
}
