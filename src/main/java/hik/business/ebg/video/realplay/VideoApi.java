package hik.business.ebg.video.realplay;

import java.util.List;

import hik.business.ebg.video.bean.CameraInfo;
import hik.common.isms.corewrapper.model.ApiResponse;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The platform's video service, as the live view uses it.
 */
public interface VideoApi {

    /**
     * The cameras the signed-in user may watch.
     */
    @GET("api/v1/cameras")
    Single<ApiResponse<List<CameraInfo>>> getCameras(@Header("Token") String token);
}
