/*
 * Reads settings from the tlnphone object of the JSON asset. Both public methods reopen and
 * reparse the asset on every call, and a read or parse failure, a missing section or a section
 * that is not an object all give an empty object, so getValue returns null and getList an empty
 * list.
 */
package hik.common.bbg.tlnphone_net.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "tlnphone" section of the portal's configuration asset (b_bbg_appportal.json).
 */
public class AssetUtils {

    private static final String ASSET = "b_bbg_appportal.json";
    private static final String SECTION = "tlnphone";

    /**
     * The text under the key, or null.
     */
    public static String getValue(Context context, String key) {
        JsonElement value = section(context).get(key);
        // A JSON null counts as absent; a number or boolean comes back as its text, so 8080 gives
        // "8080".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The texts of the list under the key; empty when there is none.
     */
    public static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        JsonElement value = section(context).get(key);
        if (value != null && value.isJsonArray()) {
            // A value that is not an array also yields the empty list; items become text with
            // getAsString, so ["a", 2] gives "a" and "2".
            for (JsonElement item : (JsonArray) value) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private static JsonObject section(Context context) {
        // try-with-resources closes the reader, and with it the asset stream, on every path.
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            JsonElement section = root.get(SECTION);
            return section != null && section.isJsonObject() ? section.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
