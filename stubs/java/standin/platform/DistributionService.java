package standin.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The app distribution service, as the platform stand-in serves it: the newest published version
 * of an app ("appVersions" in the data), as the distribution XML.
 */
final class DistributionService {

    private DistributionService() {
    }

    static void install(PlatformServer server) {
        server.route("GET", "/distribution/api/1.0/exportApp", call -> exportApp(server.data(), call));
    }

    private static Reply exportApp(JsonObject data, Call call) {
        JsonObject newest = null;
        for (JsonElement element : data.getAsJsonArray("appVersions")) {
            JsonObject version = element.getAsJsonObject();
            if (version.get("appID").getAsString().equals(call.query("appID"))
                    && (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                newest = version;
            }
        }
        StringBuilder xml = new StringBuilder("<response><status>200</status><params><param><appInfos>");
        if (newest != null) {
            xml.append("<appInfo>");
            for (String field : new String[]{"address", "versionName", "versionCode", "minVersionCode", "updateInfo"}) {
                xml.append('<').append(field).append('>').append(escape(newest.get(field).getAsString()))
                        .append("</").append(field).append('>');
            }
            xml.append("</appInfo>");
        }
        xml.append("</appInfos></param></params></response>");
        return Reply.bytes("application/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
