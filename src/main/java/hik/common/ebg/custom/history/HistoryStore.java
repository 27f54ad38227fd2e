/*
 * Keeps search-keyword lists in preferences as JSON strings, one for each pair of history type and
 * app id, behind a lazily created singleton. Reads parse the JSON, clearing writes an empty
 * string, and removal rewrites the whole list.
 */
package hik.common.ebg.custom.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.common.ebg.custom.util.PreferenceHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索记录
 */

public class HistoryStore {
    public static String KEY_PREFIX = "SP_HISTORY";
    private static volatile HistoryStore instance;

    private HistoryStore() {

    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static HistoryStore getInstance() {
        if (instance == null) {
            synchronized (HistoryStore.class) {
                if (instance == null) {
                    instance = new HistoryStore();
                }
            }
        }
        return instance;
    }

    private String buildKey(int type) {
        // Type 2 gives SP_HISTORY2 followed by the app id, so each app id keeps separate lists.
        return KEY_PREFIX + type + ServiceAddressManager.getInstance().getAppId();
    }

    public List<String> getHistory(int type) {
        String json = PreferenceHolder.getInstance().getString(buildKey(type), "");
        List<String> items = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // An empty or missing value parses to null, which becomes an empty LinkedList, so callers
        // never receive null.
        return items == null ? new LinkedList<>() : items;
    }

    public void clearHistory(int type) {
        PreferenceHolder.getInstance().putString(buildKey(type), "");
    }

    public void removeHistory(int type, String item) {
        List<String> history = getHistory(type);
        for (String s : history) {
            if (s.equals(item)) {
                history.remove(s);
                // Only the first match is removed, and the break ends the loop before the for-each
                // iterator would see the list changed under it.
                break;
            }
        }
        String json = new Gson().toJson(history);
        PreferenceHolder.getInstance().putString(buildKey(type), json);
    }
}
