/*
 * Saves and loads each user's chosen menu keys as a JSON array through CommonMenuDbHelper. Each
 * save replaces the user's earlier row. Create a store, use it, then call close.
 */
package hik.business.bbg.appportal.home.cache;

import android.content.Context;

import com.google.gson.Gson;

import hik.business.bbg.appportal.home.adapter.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单持久化管理
 */
public class CommonMenuStore {

    private CommonMenuDbHelper dbHelper;

    public CommonMenuStore(Context context) {
        this.dbHelper = new CommonMenuDbHelper(context, 1);
    }

    /**
     * Stores the key of every non-"more" item in list order, so items [a, b, more] are saved as
     * ["a","b"].
     */
    public void saveMenuItems(String userName, List<MenuItem2> items) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // "更多"项不保存
            if (items.get(i).type != 2) {
                keys.add(items.get(i).menu.getKey());
            }
        }
        String jsonText = new Gson().toJson(keys);
        dbHelper.deleteMenu(userName);
        dbHelper.insertMenu(userName, jsonText);
    }

    /**
     * Stores the given keys unchanged, replacing the user's earlier row.
     */
    public void saveMenuKeys(String userName, List<String> items) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            keys.add(items.get(i));
        }
        String jsonText = new Gson().toJson(keys);
        dbHelper.deleteMenu(userName);
        dbHelper.insertMenu(userName, jsonText);
    }

    /**
     * Returns an empty list when the user has no stored row; otherwise Gson parses the JSON text
     * into an ArrayList.
     */
    public List<String> loadMenuKeys(String userName) {
        List<String> menuKeys = new ArrayList<>();
        String jsonText = dbHelper.queryMenuArray(userName);
        if (jsonText == null) {// 该用户尚无缓存的menu keys数据
            return menuKeys;
        }
        menuKeys =  (new Gson()).fromJson(jsonText, ArrayList.class);
        return menuKeys;
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
