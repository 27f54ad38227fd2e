package hik.common.isms.vmslogic.data;

import java.util.HashMap;
import java.util.Map;

import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.base.ApiResponse;
import hik.common.isms.corewrapper.base.BaseService;
import hik.common.isms.corewrapper.network.NetworkClient;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Stand-in for the vendor vmslogic remote data source: regions through the platform's irds
 * service, capture cameras, captured pictures, record segments and the platform clock through its
 * vms service.
 * Answers reach the callbacks on the main thread.
 */
public class RemoteDataSource extends BaseService {

    /** Rows per page of regions and cameras. */
    public static final int PAGE_SIZE = 20;

    private static final RemoteDataSource INSTANCE = new RemoteDataSource();

    public static RemoteDataSource getInstance() {
        return INSTANCE;
    }

    /** The platform calls this data source makes. */
    interface VmsApi {
        @POST("service/rs/v2/regionCatalog/subNodes")
        Single<ApiResponse<RegionList>> subNodes(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/captureResources")
        Single<ApiResponse<CaptureResourceList>> captureResources(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/captureResources/search")
        Single<ApiResponse<CaptureResourceList>> searchCaptureResources(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/capturePictures")
        Single<ApiResponse<CapturePictureList>> capturePictures(@Header("Token") String token, @Body RequestBody body);

        @POST("api/v1/records")
        Single<ApiResponse<RecordParam>> records(@Header("Token") String token, @Body RequestBody body);

        @GET("api/v1/currentTime")
        Single<ApiResponse<CurrentPlatformTime>> currentTime(@Header("Token") String token);
    }

    private interface Request<T> {
        Single<ApiResponse<T>> send(VmsApi api, String token);
    }

    private <T> Single<T> call(String component, Request<T> request) {
        return getAddressObservable(component, component)
                .flatMap(url -> request.send(NetworkClient.getInstance().create(VmsApi.class, url), getToken()))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new ApiException(response.getCode(), response.getMessage());
                    }
                    return response.getData();
                });
    }

    private static <T> void deliver(Single<T> single, InfoCallback<T> callback) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, error -> {
                    if (error instanceof ApiException) {
                        callback.onError(((ApiException) error).getErrorCode(), error.getMessage());
                    } else {
                        callback.onError(-1, String.valueOf(error.getMessage()));
                    }
                });
    }

    private RequestBody regionQuery(String parent, int cascade, int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userIndexCode());
        params.put("parentIndexCode", parent);
        params.put("resourceType", "camera");
        params.put("cascadeFlag", cascade);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        return NetworkClient.getRequestBody(params);
    }

    /**
     * The regions at the root of the user's tree.
     */
    public void getRootRegions(String type, InfoCallback<RegionList> callback) {
        deliver(call("irds", (api, token) -> api.subNodes(token, regionQuery("-1", CascadeType.ALL.value(), 1))), callback);
    }

    /**
     * One page of a region's child regions.
     */
    public void getRegionsByParentV140(CascadeType cascadeType, String parent, int pageNo, String type,
                                       InfoCallback<RegionList> callback) {
        deliver(call("irds", (api, token) -> api.subNodes(token, regionQuery(parent, cascadeType.value(), pageNo))), callback);
    }

    /**
     * One page of the capture cameras right in a region.
     */
    public void getCaptureResource(String regionIndexCode, int pageNo, InfoCallback<CaptureResourceList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionIndexCode", regionIndexCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        deliver(call("vms", (api, token) -> api.captureResources(token, NetworkClient.getRequestBody(params))), callback);
    }

    /**
     * One page of the capture cameras whose names hold the keyword.
     */
    public void searchCaptureResource(String keyword, int pageNo, InfoCallback<CaptureResourceList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        deliver(call("vms", (api, token) -> api.searchCaptureResources(token, NetworkClient.getRequestBody(params))), callback);
    }

    /**
     * One page of the pictures the cameras captured in the span (ISO 8601 times).
     */
    public void getCapturePicture(String startTime, String endTime, String[] cameraIndexCodes, int pageNo,
                                  int pageSize, InfoCallback<CapturePictureList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("cameraIndexCodes", cameraIndexCodes);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        deliver(call("vms", (api, token) -> api.capturePictures(token, NetworkClient.getRequestBody(params))), callback);
    }

    /**
     * The camera's record segments within the span (milliseconds), oldest first.
     */
    public void getRecordSegments(String cameraIndexCode, long beginTime, long endTime, InfoCallback<RecordParam> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cameraIndexCode", cameraIndexCode);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        deliver(call("vms", (api, token) -> api.records(token, NetworkClient.getRequestBody(params))), callback);
    }

    /**
     * The platform's clock; runs on the io scheduler.
     */
    public Single<CurrentPlatformTime> getCurrentPlatformTime() {
        return this.<CurrentPlatformTime>call("vms", (api, token) -> api.currentTime(token)).subscribeOn(Schedulers.io());
    }
}
