/*
 * Routes string messages to callbacks registered under module keys and reports whether any
 * callback handled them. Callbacks that are also application delegates are held strongly, one per
 * key. All others are held through weak references in a list per key, so registering does not keep
 * them alive. On send, each key's live weak callbacks are used, or the strong delegate if none
 * remain; the JSON text is turned into the key's registered Type when there is one, and passed to
 * receive. The getters hand out the live maps, so changes made through them change routing
 * directly.
 */
package hik.business.bbg.tlnphone.push.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 注册管理器
 **/
public class HiBASDDModuleRegisterManager {


    private HiBASDDModuleRegisterManager() {

    }

    private static class Inner {
        /**
         * Created when Inner is first touched, which is the first getInstance call; class
         * initialisation makes that creation happen once.
         */
        private static HiBASDDModuleRegisterManager hiBASDDModuleRegisterManager = new HiBASDDModuleRegisterManager();
    }

    public static HiBASDDModuleRegisterManager getInstance() {
        return Inner.hiBASDDModuleRegisterManager;
    }

    private HashMap<String, ITlnphoneModuleCallBack> moduleCallBackHashMap = new LinkedHashMap<>();

    private HashMap<String, List<WeakReference<ITlnphoneModuleCallBack>>> weakReferenceHashMap = new LinkedHashMap<>();

    public HashMap<String, ITlnphoneModuleCallBack> getModuleCallBackHashMap() {
        return moduleCallBackHashMap;
    }

    public HashMap<String, List<WeakReference<ITlnphoneModuleCallBack>>> getWeakReferenceHashMap() {
        return weakReferenceHashMap;
    }

    private Map<String, Type> typeMap = new HashMap<>();

    public void setTypeMap(String moduleKey, Type type) {
        typeMap.put(moduleKey, type);
    }

    public <T> void registerModule(String moduleKey, ITlnphoneModuleCallBack tlnphoneModuleCallBack) {
        // A delegate replaces any earlier delegate for the key; other callbacks are appended, so
        // registering the same object twice gives it two entries.
        if (tlnphoneModuleCallBack instanceof IHiApplicationDelegate) {
            moduleCallBackHashMap.put(moduleKey, tlnphoneModuleCallBack);
        } else {
            List<WeakReference<ITlnphoneModuleCallBack>> callBackList = weakReferenceHashMap.get(moduleKey);
            if (callBackList == null) {
                callBackList = new ArrayList<>();
            }
            callBackList.add(new WeakReference<ITlnphoneModuleCallBack>(tlnphoneModuleCallBack));
            // The put is needed when the list was just created; for an existing list it stores the
            // same object again.
            weakReferenceHashMap.put(moduleKey, callBackList);
        }
    }

    /**
     * Drops both the strong delegate and every weak callback for the key; the registered Type
     * stays in typeMap.
     */
    public void unRegisterModule(String moduleKey) {
        moduleCallBackHashMap.remove(moduleKey);
        weakReferenceHashMap.remove(moduleKey);
    }

    /**
     * Keys separated by "|" are tried in order, each once, and delivery stops at the first key
     * whose callbacks report the message handled; for "a|b", b is skipped if a handles it.
     */
    public boolean sendMsgToModule(String msgType, String moduleKeys, String msg) {
        if (moduleKeys.contains("|")) {
            String[] keys = moduleKeys.split("\\|");
            for (int i = 0; i < keys.length; i++) {
                // Skips a key already seen earlier in the array: for "a|b|a", at i = 2 the prefix
                // [a, b] contains "a".
                if (Arrays.asList(keys).subList(0, i).contains(keys[i])) {
                    continue;
                }
                boolean handle = false;
                List<ITlnphoneModuleCallBack> list = getTlnphoneModuleCallBack(keys[i]);
                for (ITlnphoneModuleCallBack iTlnphoneModuleCallBack : list) {
                    // The non-short-circuit |= makes every callback for the key receive the
                    // message, even after one has returned true.
                    handle |= sendJsonMsg(msgType, keys[i], msg, iTlnphoneModuleCallBack);
                }
                if (handle) {
                    return handle;
                }
            }
        } else {
            boolean handle = false;
            List<ITlnphoneModuleCallBack> list = getTlnphoneModuleCallBack(moduleKeys);
            for (ITlnphoneModuleCallBack iTlnphoneModuleCallBack : list) {
                handle |= sendJsonMsg(msgType, moduleKeys, msg, iTlnphoneModuleCallBack);
            }
            if (handle) {
                // With a single key, true means at least one of its callbacks returned true.
                return handle;
            }
        }
        return false;
    }

    /**
     * Cleared weak references are pruned from the list; the strong delegate is used only when no
     * live weak entry remains.
     */
    private List<ITlnphoneModuleCallBack> getTlnphoneModuleCallBack(String key) {
        List<ITlnphoneModuleCallBack> list = new ArrayList<>();
        List<WeakReference<ITlnphoneModuleCallBack>> callBackList = weakReferenceHashMap.get(key);
        if (callBackList != null) {
            Iterator<WeakReference<ITlnphoneModuleCallBack>> iterator = callBackList.iterator();
            while (iterator.hasNext()) {
                ITlnphoneModuleCallBack callBack = iterator.next().get();
                if (callBack == null) {
                    iterator.remove();
                } else {
                    list.add(callBack);
                }
            }
        }
        if (list.isEmpty()) {
            // If no weak callback is live and no delegate is registered, this adds null, and
            // sendJsonMsg then returns false for it.
            list.add(moduleCallBackHashMap.get(key));
        }
        return list;
    }

    private boolean sendJsonMsg(String msgType, String moduleKeys, String msg, ITlnphoneModuleCallBack iTlnphoneModuleCallBack) {
        Object obj = msg;
        if (iTlnphoneModuleCallBack != null) {
            Gson gson = new Gson();
            // The type is looked up by the single key being delivered, so a Type set for "a" also
            // applies when "a" comes from "a|b".
            Type type = typeMap.get(moduleKeys);
            if (type != null) {
                // Without a registered Type the callback receives the raw string; with one, it
                // receives whatever Gson parses from it.
                obj = gson.fromJson(msg, type);
            }
            return iTlnphoneModuleCallBack.receive(msgType, obj);
        } else {
            return false;
        }
    }

    public boolean sendMsgToMoudle(String msgType, String moduleKey, Object obj) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String msg = gson.toJson(obj);
        return sendMsgToModule(msgType, moduleKey, msg);
    }
}
