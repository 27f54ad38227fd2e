/*
 * Retrofit interface with two GET calls to the same sub-platform path: one returns an RxJava
 * Observable of the whole response, the other a Call whose body is wrapped in ApiResponse.
 */
package hik.business.bbg.appportal.login.cas1907;

import hik.common.isms.corewrapper.model.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CasPlatformService {
    @GET("cnas/api/v1/subPlatforms")  //获取子平台列表
    Observable<ResponseSubPlatform> fetchSubPlatforms();

    @GET("cnas/api/v1/subPlatforms")  //获取子平台列表
    Call<ApiResponse<ArrayList<ResponseSubPlatform.SubPlatform>>> fetchSubPlatformsCall();
}
