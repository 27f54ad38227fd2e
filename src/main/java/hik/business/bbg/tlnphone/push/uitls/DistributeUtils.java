/*
 * Routes incoming push messages, given as a map or a JSON string, either to system notifications
 * or to other modules. distributeMsg drops messages when logged out, when they have no clients, or
 * when their eventId was seen recently. If no live "tlnphone" callback is registered, or the
 * module is configured to get all data, a notification is shown. Otherwise the message goes to the
 * "tlnphone" module through doMain. transform turns JSON into the map form, and getValues resolves
 * a field from the top level or from a nested value object.
 */
package hik.business.bbg.tlnphone.push.uitls;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.GsonBuilder;

import hik.business.bbg.tlnphone.push.R;
import hik.business.bbg.tlnphone.push.config.TlnpushConfig;
import hik.business.bbg.tlnphone.push.manager.HiBASDDModuleRegisterManager;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送事件分发
 */
public class DistributeUtils {

  /**
   * 日志标识
   */
  private static final String TAG = "DistributeUtils";

  /**
   * Holds the last 30 eventIds for de-duplication; older ids are evicted, so an old repeat is
   * delivered again.
   */
  private static LruCache<String, String> lruCache = new LruCache<>(30);

  public static void distributeMsg(Map<String, Object> msg) {
    Logger.d(TAG, "通知事件 : " + msg);
    //非已登录状态不进行数据回调
    if (!HiBASDDPushManager.getInstance().isLoginStatus()) {
      return;
    }
    try {
      if (msg.get("clients") == null) {
        return;
      }
      // Every cast and index below throws on unexpected shapes, for example an empty clients list;
      // the outer catch logs it and drops the message.
      ArrayList<String> clientsList = (ArrayList<String>) msg.get("clients");
      String moduleName = clientsList.get(0);
      Object extObj = msg.get("ext");
      Map<String, Object> extMap = (Map<String, Object>) extObj;
      String eventId = (String) msg.get("eventId");
      // A null eventId makes LruCache throw NullPointerException, so such messages end in the
      // catch below.
      if (!TextUtils.isEmpty(lruCache.get(eventId))) {
        return;
      }
      lruCache.put(eventId, eventId);
      String eventName = String.valueOf(msg.get("eventName"));
      // For tlnphone clients the target becomes getValues(extMap, "comId"), for example "a|b" when
      // the top-level comId is "a" and the nested one is "b".
      if (moduleName.contains("tlnphone") && extMap != null
          && extMap.size() > 0) {
        moduleName = DistributeUtils.getValues(extMap, "comId");
      }
      String eventTitle = HiModuleManager.getInstance().getApplicationContext()
          .getString(R.string.bbg_tlnphone_event_center_total_video_notificationmessage);
      // Notification path: taken when no UI callback is alive, or when the module wants all data
      // even while the UI is up.
      if (!isRegisterCallBack() || TlnpushConfig.getInstance()
          .isAllowAllDataModule(moduleName)) {
        if (moduleName.contains("elsphone")) {
          NotificationUtils.sendAlarmNotification(eventTitle,
              new GsonBuilder().disableHtmlEscaping().create().toJson(msg));
          Logger.d(TAG, "页面未加载-通知-告警消息");
        } else if (TlnpushConfig.getInstance().isAllowAllDataModule(moduleName)) {
          Logger.d(TAG, "页面未加载-通知-全部消息");
          int notificationId = NotificationUtils
              .sendTodoAllDataNotification(eventTitle, eventName, moduleName,
                  new GsonBuilder().disableHtmlEscaping().create().toJson(msg));
          // The notification id is added to the message itself before it is forwarded, so the
          // receiving module gets it.
          msg.put("notification_id", String.valueOf(notificationId));
          doMain("tlnphone", moduleName, msg);
        } else {
          Logger.d(TAG, "页面未加载-通知-消息");
          NotificationUtils.sendTodoNotification(eventTitle, eventName, eventId, moduleName,
              msg);
        }
        return;
      }
      // A live callback exists and the module is not an all-data module, so the raw message goes
      // only to the tlnphone module.
      doMain("tlnphone", "tlnphone",
          msg);
      if (TlnpushConfig.getInstance().isAllowAllDataModule(moduleName)) {
        msg.put("notification_id", "-1");
        doMain("tlnphone", moduleName, msg);
      }
    } catch (Throwable e) {
      Logger.e(TAG, "推送消息解析异常 : " + e.getMessage());
    }
  }


  /**
   * 获取字段值
   *
   * @param msg 数据
   * @param key 值得key
   */
  public static String getValues(Map<String, Object> msg, String key) {
    // A missing key yields the string "null", not null.
    String value = String.valueOf(msg.get(key));
    if ("null".equals(value) || "comId".equals(key)) {
      Map<String, Object> todoListVo = null;
      if ("todo".equals(String.valueOf(msg.get("type")))) {
        todoListVo = (Map<String, Object>) msg.get("todoListVo");
      } else {
        todoListVo = (Map<String, Object>) msg.get("messageDataVo");
      }
      if (null != todoListVo) {
        // value is never null here, so a missing top-level comId still gives "null|<nested>".
        if (null != value && "comId".equals(key)) {
          value = value + "|" + todoListVo.get(key);
        } else {
          value = String.valueOf(todoListVo.get(key));
        }
      }
    }
    return value;
  }


  /**
   * 模块通讯
   *
   * @param fromModuleName 从哪个模块
   * @param toModuleName 发送到哪个模块
   * @param json 发送的对象
   */
  public static void doMain(String fromModuleName, String toModuleName, Object json) {
    // sendMsg runs when RxjavaUtils.doMain subscribes; the emitter is given no items.
    RxjavaUtils.doMain(Observable.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(ObservableEmitter emitter) {
        ModuleCommunicateUtils
            .sendMsg(fromModuleName, toModuleName, json);
      }
    }));
  }


  /**
   * True when at least one "tlnphone" callback reference is non-null and not yet collected;
   * cleared references are skipped, not removed.
   */
  public static boolean isRegisterCallBack() {
    boolean booleanValue = false;
    List<WeakReference<ITlnphoneModuleCallBack>> weakLinkedList = HiBASDDModuleRegisterManager
        .getInstance().getWeakReferenceHashMap().get("tlnphone");
    if (weakLinkedList != null) {
      Iterator<WeakReference<ITlnphoneModuleCallBack>> iterator = weakLinkedList
          .iterator();
      while (iterator.hasNext()) {
        WeakReference<ITlnphoneModuleCallBack> reference = iterator.next();
        if (null != reference && reference.get() != null) {
          booleanValue = true;
          break;
        }
      }
    }
    return booleanValue;
  }


  /**
   * 分发推送消息
   *
   * @param content json
   */
  public static void distributeMsg(String content) {
    try {
      // The JSON path only adds logging around transform plus the map version.
      distributeMsg(DistributeUtils.transform(content));
    } catch (Throwable e) {
      Logger.e(TAG, "友盟推送消息解析异常 : " + e.getMessage());
    }
  }

  /**
   * Bad JSON is logged, and whatever keys were copied so far are returned, possibly none. An empty
   * map is then dropped at the clients check.
   */
  public static Map<String, Object> transform(String content) {
    Map<String, Object> maps = new HashMap<>();
    try {
      JSONObject object = JSONObject.parseObject(content);
      Set<String> sets = object.keySet();
      for (String key : sets) {
        Object obj = object.get(key);
        if (null == obj) {
          continue;
        }
        // Arrays are re-parsed into an ArrayList so that the ArrayList cast in distributeMsg
        // holds; null values are skipped.
        if (obj instanceof JSONArray) {
          JSONArray jsonArray = (JSONArray) obj;
          ArrayList<Object> list = (ArrayList<Object>) JSONObject
              .parseArray(jsonArray.toJSONString(), Object.class);
          maps.put(key, list);
        } else {
          maps.put(key, obj);
        }
      }
    } catch (Throwable e) {
      Logger.e(TAG, "友盟推送解析异常 :" + e.getMessage());
    }
    return maps;
  }

}
