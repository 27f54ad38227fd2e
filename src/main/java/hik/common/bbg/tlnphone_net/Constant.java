/*
 * String key names shared by the network module; as interface fields they are implicitly public
 * static final.
 */
package hik.common.bbg.tlnphone_net;

public interface Constant {
    //手机端 comid
    String COMID = "comId";
    //当前国际化语言
    String LOCALETYPE = "localeType";
    //访问后台的用户id
    String USER_ID = "userId";
    String HEAD_COOKIE = "token";
    String MODULEID = "moduleId";
    String MESSAGEID = "messageId";
    //访问API接口类型
    String API_TYPE = "apiType";
}
