/*
 * Declares the Retrofit calls to the recognition service; each returns an Observable of
 * BaseResponse wrapping its payload. Every call sends the token and userId as headers and
 * everything else as query parameters. That includes updateDealStatus, which is a POST with no
 * body. Every path begins with "/", so Retrofit resolves it against the host root of the base URL
 * and drops any path the base URL carries. Because of that, the base URL only decides scheme, host
 * and port.
 */
package hik.business.ifnphone.menu.net;

import hik.business.ifnphone.bean.BaseResponse;
import hik.business.ifnphone.bean.ListCaptureRecordResponse;
import hik.business.ifnphone.bean.MovingLineResponse;
import hik.business.ifnphone.bean.PushMessageDetailResponse;
import hik.business.ifnphone.bean.SearchMessageResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * In search, every int parameter is always sent. lastId and pageSize page through the results, and
 * HistoryPresenter passes a pageSize of 10 and an empty key. Where a parameter is a boxed Integer
 * or a String, as in listCaptureRecord and updateDealStatus, Retrofit leaves it out of the query
 * when it is null, so callers can omit those fields. The url call uses the same redirect path that
 * MyClientItemAdapter builds by hand for image loading, with picUrl and the remaining options
 * passed as query parameters.
 */
public interface NetApi {

    /**
     * 获取关注人员告警信息列表
     */
    @GET("/ifnas/api/v1/recognize/search")
    Observable<BaseResponse<List<SearchMessageResponse>>> search(@Header("token")String token,
                                                                 @Header("userId")String userId,
                                                                 @Query("accountId")String accountId,
                                                                 @Query("dealStatus")int dealStatus,
                                                                 @Query("startTime")String beginTime,
                                                                 @Query("endTime")String endTime,
                                                                 @Query("lastId")int lastId,
                                                                 @Query("pageSize")int pageSize,
                                                                 @Query("key")String key,
                                                                 @Query("personType") int personType);


    /**
     * 位移线
     */
    @GET("/ifnas/api/v1/recognize/listMovingLine")
    Observable<BaseResponse<MovingLineResponse>> listMovingLine(@Header("token")String token,
                                                                @Header("userId")String userId,
                                                                @Query("endTime")String endTime,
                                                                @Query("personId")String personId,
                                                                @Query("regionId")String regionId,
                                                                @Query("startTime")String startTime);

    /**
     * 抓拍记录
     */
    @GET("/ifnas/api/v1/recognize/listCaptureRecord")
    Observable<BaseResponse<List<ListCaptureRecordResponse>>> listCaptureRecord(@Header("token")String token,
                                                                                @Header("userId")String userId,
                                                                                @Query("captureId")String captureId,
                                                                                @Query("endTime")String endTime,
                                                                                @Query("lastEventTime")String lastEventTime,
                                                                                @Query("pageSize")Integer pageSize,
                                                                                @Query("personId")String personId,
                                                                                @Query("startTime")String startTime);

    /**
     * 获得推送详情
     */
    @GET("/ifnas/api/v1/recognize/pushMessageDetail")
    Observable<BaseResponse<PushMessageDetailResponse>> pushMessageDetail(@Header("token")String token,
                                                                          @Header("userId")String userId,
                                                                          @Query("msgId")String msgId,
                                                                          @Query("personId")String personId);

    /**
     * 修改处理状态
     */
    @POST("/ifnas/api/v1/recognize/updateDealStatus")
    Observable<BaseResponse<String>> updateDealStatus(@Header("token")String token,
                                            @Header("userId")String userId,
                                            @Query("captureTime")String captureTime,
                                            @Query("captureUrl")String captureUrl,
                                            @Query("countRounds")Integer countRounds,
                                            @Query("dealOpinion")String dealOpinion,
                                            @Query("dealPerson")String dealPerson,
                                            @Query("dealStatus")Integer dealStatus,
                                            @Query("messageContent")String messageContent,
                                            @Query("messageId")String messageId,
                                            @Query("personId")String personId,
                                            @Query("personName")String personName,
                                            @Query("personType")Integer personType,
                                            @Query("regionId")String regionId);

    /**
     * 查询url
     */
    @GET("/ifnas/api/v1/recognize/redirect/url")
    Observable<BaseResponse<String>> url(@Header("token")String token,
                                                                         @Header("userId")String userId,
                                                                         @Query("expire")String expire,
                                                                         @Query("picUrl")String picUrl,
                                                                         @Query("ztype")String ztype,
                                                                         @Query("zvalue")String zvalue);
}
