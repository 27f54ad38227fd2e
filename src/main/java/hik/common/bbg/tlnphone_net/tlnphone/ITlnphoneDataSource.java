/*
 * Declares the Retrofit calls of the message center: to-do lists and groups, messages and their
 * read flags, counts, details, configuration, deletions, and the alarm list, detail, handling and
 * image address. Each method takes its path in @Url, so a relative url resolves against the
 * Retrofit base URL and an absolute one replaces it.
 */
package hik.common.bbg.tlnphone_net.tlnphone;

import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The message center's calls to the tlnc (to-dos, messages) and els (alarms) services; each url
 * is relative to the service address.
 */
public interface ITlnphoneDataSource {

    /**
     * Query maps feed the query string; Retrofit refuses a null key or value in them with an
     * IllegalArgumentException.
     */
    @GET
    Observable<HiNewSystem<TodoListResponse>> queryTodoList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<TodoGroupResponse> queryTodoGroupList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<NormalMsgListResponse>> queryNormalMessage(@Url String url, @QueryMap Map<String, String> map);

    /**
     * POST with only a query map: the parameters go into the URL and Retrofit sends an empty body.
     * The raw HiNewSystem leaves data untyped.
     */
    @POST
    Observable<HiNewSystem> updateAllMessageReadFlag(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Observable<HiNewSystem> updateMessageReadFlag(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<NotReadAndTodoListCountResponse>> getMessageNotReadAndTodoListCount(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<DefaultMessageDetailsResponse>> getDefaultMessageDetails(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<DefaultTodoDetailsResponse>> getDefaultTodoDetails(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<ConfigResponse>> getConfig(@Url String url);

    /**
     * Takes a ready RequestBody, so the caller sets both its content and its media type.
     */
    @POST
    Observable<HiNewSystem> deleteMessage(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> clearMessage(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> deleteTodo(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> deleteGroup(@Url String url, @Body RequestBody body);

    /**
     * Alarm calls; TlnphoneAlarmMessageDataSource sends these against its own base URL.
     */
    @GET
    Observable<HiNewSystem<EventDetailResponse>> queryEventCenterList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<EventLogDetailResponse>> queryEventCenterDetail(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Observable<HiNewSystem<HandleRemarkResponse>> handleMessage(@Url String url, @QueryMap Map<String, String> map);

    /**
     * The data of this answer is a single string.
     */
    @GET
    Observable<HiNewSystem<String>> getImageGlideUrl(@Url String url, @QueryMap Map<String, String> map);
}
