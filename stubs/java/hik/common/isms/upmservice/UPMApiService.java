package hik.common.isms.upmservice;

import com.google.gson.JsonObject;

import hik.common.isms.corewrapper.model.ApiResponse;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stand-in for the vendor user-management service's REST calls on the platform.
 */
public interface UPMApiService {

    @GET("api/userService/v1/phone")
    Call<ApiResponse<JsonObject>> queryPhone(@Query("phoneNo") String phoneNo);

    @POST("upm/v1/login")
    Call<ApiResponse<JsonObject>> login(@Body RequestBody body);

    @GET("upm/v1/verifyCode")
    Call<ResponseBody> verifyCode(@Query("userName") String userName, @Query("width") int width,
                                  @Query("height") int height);

    @POST("upm/v1/modifyPassword")
    Call<ApiResponse<JsonObject>> modifyPassword(@Header("Token") String token, @Body RequestBody body);
}
