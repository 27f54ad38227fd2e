/*
 * Declares the Retrofit endpoints of the region service. The sub-node region query returns an
 * RxJava Single. The resource lookup returns a plain Call, which the caller must execute itself.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.base.ApiResponse
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface IrdsApi {
    // 查询区域
    @POST("service/rs/v2/regionCatalog/subNodes")
    fun getSubNodes(@Header("token") token: String, @Body body: RequestBody): Single<ApiResponse<RegionList>>

    // 查询资源
    @POST("service/rs/v2/resource/resource")
    fun getResources(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Body body: RequestBody
    ): Call<ApiResponse<Array<DeviceBean>>>
}
