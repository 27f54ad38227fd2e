/*
 * Collects shared constants: permission request codes, routing paths, message type names, keys for
 * reading push payloads and their ext maps, server API paths, and keys for request parameters and
 * screen extras. As interface fields they are implicitly public, static and final, so callers
 * reference them directly without an instance.
 */
package hik.bussiness.bbg.tlnphone.constant;

public interface Constants {

    /**
     * Request codes must differ from each other, since onRequestPermissionsResult in BaseFragment
     * picks its branch by this code alone.
     */
    int MY_PERMISSIONS_REQUEST_ACCESS_NETWORK = 1;
    int MY_PERMISSIONS_REQUEST_READ_WRITE = 2;

    String CALL_TODO_VERSION = "/tlnphone/todo_version";
    String CALL_MESSAGE_VERSION = "/tlnphone/message_version";
    /**
     * The success status is a string, so it must be compared with equals against the response
     * value, not as a number.
     */
    String RESPONSE_STATUS_SUCCESS = "0";

    /**
     * 消息类型
     */
    String MESSAGE_TYPE_TODE = "todo";
    String MESSAGE_TYPE_MSG = "message";
    String MESSAGE_TYPE_ALRAM = "alarm";

    String TNLPHONE_CLIENT = "clients";         //接收端
    String TNLPHONE_EXT = "ext";                //扩展字段
    String TNLPHONE_PUSH_TLNPHONE = "tlnphone";
    String TNLPHONE_PUSH_ELS = "elsphone";
    String TNLPHONE_CONFIG = "notify_icon";
    String TNLPHONE_PUSH_PORTAL_TYPE = "type_id";    //融合门口机事件分类

    /**
     * 门口机接收平台登录/注销消息标记
     * */
    String TNLPHONE_PUSH_PORTAL_LOGIN_ID = "1001000";
    String TNLPHONE_PUSH_PORTAL_LOGOUT_ID = "1001001";
    String TNLPHONE_PUSH_PORTAL_TYPE_RESULT = "success";// 判断登录/注销是否成功字段
    String TLPHONE_PUSH_PORTAL_RESULT = "result";

    /**
     * 门口机事件扩展字段
     * */
    String TLNPHONE_TYPE = "type";
    /**
     * Several keys here share values with the TNLPHONE_ names above, such as "clients" and "ext",
     * so either constant reads the same payload field.
     */
    String TLNPHONE_CLIENT = "clients";
    String TLNPHONE_COMID = "comId";
    String TLNPHONE_EVENT_NAME = "eventName";
    String TLNPHONE_EVENTID = "eventId";
    String TLNPHONE_MSGDETAIL = "msgDetail";
    String TLNPHONE_MSGTITLE = "msgTitle";
    String TLNPHONE_MSGCREATETIME = "msgCreateTime";
    String TLNPHONE_MSG_STATUS = "msgStatus";
    String TLNPHONE_STATUS = "status";
    String TLNPHONE_MODULEID = "moduleId";
    String TLNPHONE_EXT = "ext";
    String TLNPHONE_EXTENDSNOSHOW="extendNoShow";
    /**
     * These two name the nested maps inside ext that getValues falls back to when a key is missing
     * at the top level.
     */
    String TLNPHONE_EXT_MESSAGEDATAVO = "messageDataVo";
    String TLNPHONE_EXT_TODOLISTVO = "todoListVo";

    String GET_CONFIG = "api/v2/config";

    String GET_TODO_LIST = "api/v1/todo/getTodoListPage"; // 待办
    String GET_NORMAL_MESSAGE = "api/v1/message/getMessagePage"; // 消息

    String UPDATE_MESSAGE_READFLAG = "api/v1/message/updateMessageReadFlag";// 消息已读
    String UPDATE_ALLMESSAGE_READFLAG = "api/v1/message/updateAllMessageReadFlag";// 消息一键已读

    String GET_DEFAULT_TODO_DETAILS = "api/v2/todo/detail";// 获取单条待办标准类型详情
    String GET_DEFAULT_MESSAGE_DETAILS = "api/v2/message/detail";// 获取单条消息标准类型详情

    String GET_IMAGE_URL = "api/v2/picUrl/get";// 获取图片url

    String DELETE_TODO = "api/v2/todo/delete";// 删除待办
    String DELETE_GROUP = "api/v2/todo/group/deletion";// 删除分组
    String GETTODOGROUPLIST = "api/v2/todo/getTodoGroupList";// 获取分组
    String GETMESSAGE_NOTREADANDTODOLISTCOUNT = "api/v1/message/getMessageNotReadAndTodoListCount";// 获取未读取和待办数量
    String GETIMAGEGLIDEURL= "api/v2/resource/imageUrl";


    /**
     * 消息详情
     */
    String DELETE_MESSAGE = "api/v2/message/delete";// 删除消息
    String CLEAR_MESSAGE = "api/v2/message/clearance";// 清除分组消息
    String JUMP_NORMALMESSAGEID = "jump_normalmessageId";

    /**
     * 警情
     */
    String GETALARMMESSAGES = "api/v3/eventLogs";
    /**
     * Read state uses int codes while RESPONSE_STATUS_SUCCESS is a string, so the two kinds of
     * status cannot be compared interchangeably.
     */
    int MESSAGE_STATUS_NOTREAD = 0;

    int MESSAGE_STATUS_ISREAD = 1;

    String NORMAL_MESSAGE_ITEM = "normal_message_item";

    String TODO_ITEM = "todo_item";

    String MESSAGEID = "messageId";
    String LOCALE_TYPE = "localeType";
    String USERINDEXCODE = "userIndexCode";
    /**
     * COMID has the same value as TLNPHONE_COMID; NotificationEntity.getValues handles this key
     * specially by joining the top-level and nested values.
     */
    String COMID = "comId";
    String PIC_URL = "picUrl";
    String JUMP_TODOID = "jump_todoId";
    String ALARMESSAGE_ITEM = "alarmmessage_item";
    String  PAGENO = "pageNo";
    String MESSAGE_LIST_TITLE = "message_list_title";
    String MESSAGE_LIST = "message-list";

    String USERID = "userId";
    String SERVICE_INDEX_CODE="serviceIndexCode";
    String REMARK="remark";
    String POSITION="position";

    String START_TIME="startTime";

    String END_TIME="endTime";

    String PAGESIZE="pageSize";

    String HANDLESTATUS="handleStatus";

    String HANDLE_MESSAGE  = "handleMessage";
    String MODULEIDS = "moduleIds";

}
