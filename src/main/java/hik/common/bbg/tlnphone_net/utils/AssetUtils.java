package hik.common.bbg.tlnphone_net.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The tlnphone settings the app ships: section "tlnphone" of the asset b_bbg_appportal.json.
 */
public class AssetUtils {

    private static final String CONFIG = "b_bbg_appportal.json";
    private static final String SECTION = "tlnphone";

    /**
     * The setting's text, or null when it is missing.
     */
    public static String getValue(Context context, String key) {
        JSONObject section = section(context);
        return section == null || !section.has(key) ? null : section.optString(key);
    }

    /**
     * The setting's list, empty when it is missing.
     */
    public static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        JSONObject section = section(context);
        JSONArray array = section == null ? null : section.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static JSONObject section(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).optJSONObject(SECTION);
        } catch (Exception e) {
            return null;
        }
    }
}
