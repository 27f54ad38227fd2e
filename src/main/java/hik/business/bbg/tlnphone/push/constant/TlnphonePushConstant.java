/*
 * Holds shared keys for the push module: config file and key names, message and notification
 * extras, portal event identifiers and connection settings. Because they are interface fields,
 * each one is implicitly public, static and final, and classes refer to them as
 * TlnphonePushConstant.NAME.
 */
package hik.business.bbg.tlnphone.push.constant;

public interface TlnphonePushConstant {

    String OVERSEAS = "overseas";
    String DOMESTIC = "domestic";
    String TNLPHONE_PUSH_MENU_MODULE_NAME = "b-bbg-tlnphone-push";
    String UMENG = "https://www.umeng.com";//友盟域名地址
    /**
     * Passes -c 1 to send a single packet and -w 40 to set a 40 second deadline. The trailing
     * space lets a host be appended directly to form the command.
     */
    String PING = "ping -c 1 -w 40 ";
    String ALARMESSAGE_ITEM = "alarmmessage_item";
    String JUMP_NORMALMESSAGEID = "jump_normalmessageId";
    String MESSAGE_TYPE_ALRAM = "alarm";
    String MESSAGE_TYPE_MSG = "message";
    String MESSAGE_TYPE_TODO = "todo";
    String JUMP_TODOID = "jump_todoId";
    String TLPHONE_PUSH_PORTAL_RESULT = "result";
    /**
     * The login and logout identifiers are kept as strings, not numbers, so they are compared as
     * text.
     */
    String TNLPHONE_PUSH_PORTAL_LOGIN_ID = "1001000";
    String TNLPHONE_PUSH_PORTAL_LOGOUT_ID = "1001001";
    String TNLPHONE_PUSH_PORTAL_TYPE = "type_id";
    String TNLPHONE_PUSH_PORTAL_TYPE_RESULT = "success";
    String TNLPHONE_PUSH_TLNPHONE = "tlnphone";
    String TNLPHONE_PUSH_CONFIG = "b_bbg_appportal.json";
    String TNLPHONE = "tlnphone";
    /**
     * HiBASDDPushController looks up these two keys through AssetUtils.getValue. If either value
     * is empty, it falls back to a websocket connection.
     */
    String TNLPHONE_CONFIG_UMENG_KEY = "umeng-key";
    String TNLPHONE_CONFIG_UMENG_SECRET = "umeng-secret";
    String TNLPHONE_CONFIG_MESSAGE_LIST = "message-list";
    String TNLPHONE_CONFIG_NOTIFY_ICON = "notify_icon";
    String NOTIFICATION_ID = "notification_id";
    String TLNPHONE_STATUS = "status";
    String TLNPHONE_COMID = "comId";
    String TLNPHONE_CLIENT = "clients";
    String TLNPHONE_MAP = "map";
    String TLNPHONE_EVENT_NAME = "eventName";
    String TLNPHONE_EVENTID = "eventId";
    String TLNPHONE_EXT = "ext";
    String TLNPHONE_EXT_TODOLISTVO = "todoListVo";
    String TLNPHONE_EXT_MODULE_ID = "moduleId";
    String TLNPHONE_EXT_TYPE = "type";
    String TLNPHONE_EXT_MESSAGEDATAVO = "messageDataVo";
    String TLNPHONE_EXT_MSGCREATETIME = "msgCreateTime";
    String TLNPHONE_EXT_MSGTITLE = "msgTitle";
    String TLNPHONE_EXT_MSGDETAIL = "msgDetail";
    String TLNPHONE_EXT_EXTENDNOSHOW = "extendNoShow";
    String TLNPHONE_EXT_MSG_STATUS = "msgStatus";
    String NOTIFICATION_MINUS_ONE = "-1";
    /**
     * The to-do channel's name and id share the same text.
     */
    String TLNPHONE_CHANNEL_TODO_NAME = "待办消息";
    String TLNPHONE_CHANNEL_TODO_ID = "待办消息";
    String AGAIN_CONNECNT_TIME = "again_connect_time";
    /**
     * The only numeric entry; its unit depends on the code that reads it.
     */
    int DELAY_AGAIN_CONNECT = 30;
    String TNLPHONE_PUSH_STATUS = "push_status";
    String TLNPHONE_TODO_MSG_ID = "msgId";

    String CONFIG = "config";
    /**
     * REFLECT_WEBSOCKET_CLIENT and WEBSOCKET_CLIENT hold the same text, so either one resolves to
     * the same name.
     */
    String REFLECT_WEBSOCKET_CLIENT = "mWebSocketClient";
    String REFLECT_WEBSOCKET_CONNECT = "mMessageWebSocketProtocol";
    String REFLECT_WEBSOCKET_URI = "uri";
    String MPS_SERVICE = "mps";
    String CHANNEL_NAME = "Umeng";
    String WEBSOCKET_CLIENT = "mWebSocketClient";
    String TNLPHONE_PUSH_ELS = "elsphone";
}
