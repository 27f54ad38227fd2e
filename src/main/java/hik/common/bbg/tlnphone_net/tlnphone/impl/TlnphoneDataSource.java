/*
 * Wraps a Retrofit service built from ITlnphoneDataSource so callers reach the to-do, message and
 * config endpoints through one shared object. The constructor takes the Retrofit instance from
 * RetrofitUtils after setting its base URL. setBaseUrl later swaps in a rebuilt Retrofit and a
 * fresh service. Query methods pass their url and parameter map straight through, while the delete
 * and clear methods first pack their arguments into a JSON request body. Every method returns the
 * service's Observable without subscribing to it.
 */
package hik.common.bbg.tlnphone_net.tlnphone.impl;

import com.google.gson.JsonObject;

import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;
import hik.common.bbg.tlnphone_net.okhttp.RetrofitUtils;
import hik.common.bbg.tlnphone_net.tlnphone.ITlnphoneDataSource;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class TlnphoneDataSource {

    /**
     * Replaced as a whole by setBaseUrl, and the service field is recreated from the new value
     * each time it changes.
     */
    private volatile Retrofit retrofit;
    private ITlnphoneDataSource iTlnphoneDataSource;
    /**
     * Holder class: the JVM creates the instance the first time getInstance touches Inner, so
     * creation is lazy and thread-safe without explicit locking.
     */
    private static class Inner{
        private static TlnphoneDataSource TLNPHONE_DATA_SOURCE = new TlnphoneDataSource();
    }

    public TlnphoneDataSource() {
        RetrofitUtils retrofitUtils = RetrofitUtils.getInstance();
        // Set before getRetrofit is read so the service built below starts with this base URL;
        // setBaseUrl can replace it on this object afterward.
        retrofitUtils.setBaseUrl("http://127.0.0.1/tlnc/");
        retrofit = retrofitUtils.getRetrofit();
        iTlnphoneDataSource = retrofit.create(ITlnphoneDataSource.class);
    }

    public void setBaseUrl(String baseUrl){
        // newBuilder copies the current Retrofit configuration with only the base URL changed.
        // Retrofit rejects a base URL whose path does not end in a slash, so ".../tlnc" fails
        // while ".../tlnc/" works. The service must be recreated because the old one stays bound
        // to the old Retrofit.
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        iTlnphoneDataSource =retrofit.create(ITlnphoneDataSource.class);
    }

    public static TlnphoneDataSource getInstance(){
        return Inner.TLNPHONE_DATA_SOURCE;
    }


    /**
     * This and the query methods down to getDefaultTodoDetails hand url and map unchanged to the
     * service method of the same name.
     */
    public Observable<HiNewSystem<TodoListResponse>> queryTodoList(String url, Map<String,String> map) {
        return iTlnphoneDataSource.queryTodoList(url,map);
    }


    public Observable<TodoGroupResponse> queryTodoGroupList(String url, Map<String,String> map) {
        return iTlnphoneDataSource.queryTodoGroupList(url,map);
    }


    public Observable<HiNewSystem<NormalMsgListResponse>> queryNormalMessage(String url, Map<String,String> map) {
        return iTlnphoneDataSource.queryNormalMessage(url,map);
    }



    public Observable<HiNewSystem> updateAllMessageReadFlag(String url, Map<String,String> map) {
        return iTlnphoneDataSource.updateAllMessageReadFlag(url,map);
    }


    public  Observable<HiNewSystem> updateMessageReadFlag(String url, Map<String,String> map) {
        return iTlnphoneDataSource.updateMessageReadFlag(url,map);
    }


    public Observable<HiNewSystem<NotReadAndTodoListCountResponse>> getMessageNotReadAndTodoListCount(String url, Map<String,String> map) {
        return iTlnphoneDataSource.getMessageNotReadAndTodoListCount(url,map);
    }


    public Observable<HiNewSystem<DefaultMessageDetailsResponse>> getDefaultMessageDetails(String url, Map<String,String> map){
        return iTlnphoneDataSource.getDefaultMessageDetails(url,map);
    }


    public Observable<HiNewSystem<DefaultTodoDetailsResponse>> getDefaultTodoDetails(String url, Map<String,String> map){
        return iTlnphoneDataSource.getDefaultTodoDetails(url,map);
    }

    /**
     * Only the url is passed, and the service method it calls is named getConfig.
     */
    public Observable<HiNewSystem<ConfigResponse>> getConfigResponse(String url){
        return iTlnphoneDataSource.getConfig(url);
    }


    /**
     * Builds a body such as {"apiType":"app","messageId":"m1","userId":"u1"}. OkHttp encodes the
     * string as UTF-8 because the media type carries no charset.
     */
    public Observable<HiNewSystem> deleteMessage(String url, String messageId, String userId){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("apiType","app");
        jsonObject.addProperty("messageId",messageId);
        jsonObject.addProperty("userId",userId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        return iTlnphoneDataSource.deleteMessage(url,body);
    }


    /**
     * Sends only the user id, for example {"userId":"u1"}, with no apiType field, unlike the
     * delete calls.
     */
    public Observable<HiNewSystem> clearMessage(String url, String userId){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",userId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        return iTlnphoneDataSource.clearMessage(url,body);
    }


    /**
     * Same body shape as deleteMessage, including messageId, but sent through the service's
     * deleteTodo.
     */
    public Observable<HiNewSystem> deleteTodo(String url, String messageId, String userId){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("apiType","app");
        jsonObject.addProperty("messageId",messageId);
        jsonObject.addProperty("userId",userId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        return iTlnphoneDataSource.deleteTodo(url,body);
    }


    public Observable<HiNewSystem> deleteGroup(String url, String comId, String moduleId, String userId){
        JsonObject jsonObject = new JsonObject();
        // moduleId and comId are optional: a null leaves the key out entirely, so deleteGroup(url,
        // null, "m1", "u1") sends {"moduleId":"m1","userId":"u1"}. userId is added in every case.
        if(moduleId != null)
        jsonObject.addProperty("moduleId",moduleId);
        if(comId != null)
        jsonObject.addProperty("comId",comId);
        jsonObject.addProperty("userId",userId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        return iTlnphoneDataSource.deleteGroup(url,body);
    }
}
