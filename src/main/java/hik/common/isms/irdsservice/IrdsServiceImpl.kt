/*
 * Implements the region service on top of BaseService. Each query first resolves the irds base
 * address as a Single, builds an IrdsApi for that address and posts a body made from a parameter
 * map. It then unwraps the ApiResponse into its data or an ApiException. The fetch methods return
 * bare Singles. getRootRegion2 and getRegionsByParent2 subscribe to them on the main thread and
 * route results to a RegionCallback through the Root and Parent consumer pairs. getDevicesByCodes
 * returns its Single unsubscribed.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ApiException
import hik.common.isms.corewrapper.base.ApiResponse
import hik.common.isms.corewrapper.base.BaseService
import hik.common.isms.corewrapper.network.NetworkClient
import hik.common.isms.irdsservice.bean.CascadeType
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList
import hik.common.isms.irdsservice.bean.ResourceType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import retrofit2.Response

class IrdsServiceImpl : BaseService(), IrdsRegionService {
    companion object

    private fun getIrdsAddress(): Single<String> {
        // Emits the base URL that every request below is sent to.
        return getAddressObservable("irds", "irds")
    }

    /**
     * Builds a fresh IrdsApi for each request from the URL that request resolved; none is kept in
     * a field.
     */
    private fun createApi(baseUrl: String): IrdsApi {
        return NetworkClient.getInstance().create(IrdsApi::class.java, baseUrl)
    }

    /**
     * 统一解包数据和异常
     */
    private fun <T> unwrapData(response: ApiResponse<T>): T {
        // A failed response becomes an ApiException carrying the server code and message, so the
        // Single errors and the error consumer runs instead of the success one.
        if (!response.isSuccess) {
            throw ApiException(response.code, response.message)
        }
        return response.data
    }

    /**
     * 获取根区域 Single
     */
    fun fetchRootRegion(resourceType: ResourceType): Single<RegionList> {
        return getIrdsAddress()
            .flatMap { baseUrl ->
                val params: MutableMap<String, Any?> = HashMap()
                params["userId"] = userIndexCode()
                // Parent code "-1" with fixed paging requests only the first page of up to 50
                // nodes, with cascade set to ALL.
                params["parentIndexCode"] = "-1"
                params["resourceType"] = resourceType.value()
                params["cascadeFlag"] = CascadeType.ALL.value()
                params["pageNo"] = 1
                params["pageSize"] = 50
                // The token travels in the "token" header declared on getSubNodes.
                createApi(baseUrl).getSubNodes(getToken(), NetworkClient.getRequestBody(params))
            }
            .map(this::unwrapData)
    }

    /**
     * 获取子区域 Single
     */
    fun fetchRegionsByParent(
        parentRegionCode: String,
        pageNo: Int,
        pageSize: Int,
        cascadeType: CascadeType,
        resourceType: ResourceType,
    ): Single<RegionList> {
        return getIrdsAddress()
            .flatMap { baseUrl ->
                val params: MutableMap<String, Any?> = HashMap()
                params["userId"] = userIndexCode()
                // Unlike the root query, parent, paging and cascade values come from the caller
                // and are sent as given, with no range check.
                params["parentIndexCode"] = parentRegionCode
                params["pageNo"] = pageNo
                params["pageSize"] = pageSize
                params["resourceType"] = resourceType.value()
                params["cascadeFlag"] = cascadeType.value()
                createApi(baseUrl).getSubNodes(getToken(), NetworkClient.getRequestBody(params))
            }
            .map(this::unwrapData)
    }

    override fun getRootRegion2(
        resourceType: ResourceType,
        callback: RegionCallback<RegionList>,
    ): Disposable {
        // Results are observed on the Android main thread, so the consumers and hence the callback
        // run there.
        return fetchRootRegion(resourceType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RootSuccessConsumer(callback),
                RootErrorConsumer(callback)
            )
    }

    override fun getRegionsByParent2(
        parentRegionCode: String,
        pageNo: Int,
        pageSize: Int,
        cascadeType: CascadeType,
        resourceType: ResourceType,
        callback: RegionCallback<RegionList>,
    ): Disposable {
        return fetchRegionsByParent(
            parentRegionCode,
            pageNo,
            pageSize,
            cascadeType,
            resourceType
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ParentSuccessConsumer(callback),
                ParentErrorConsumer(callback)
            )
    }

    /**
     * Unlike the region queries, this Single is returned unsubscribed, so the subscriber picks
     * threads and disposal.
     */
    override fun getDevicesByCodes(deviceCodeList: Array<String>): Single<Array<DeviceBean>> {
        // Uses map rather than flatMap because execute() runs the Call synchronously, blocking the
        // thread the address Single emits on.
        return getIrdsAddress()
            .map { baseUrl ->
                val headerParams: MutableMap<String, Any> = HashMap()
                // Sent through the header map under "Token", whereas the region queries use the
                // "token" header.
                headerParams["Token"] = getToken()

                val bodyParams: MutableMap<String, Any> = HashMap()
                // The resource type is fixed to ENCODE_DEVICE, and the code array is placed in the
                // body unchanged.
                bodyParams["resourceType"] = ResourceType.ENCODE_DEVICE.value()
                bodyParams["resourceIndexCodes"] = deviceCodeList

                val api = createApi(baseUrl)
                val response: Response<ApiResponse<Array<DeviceBean>>> =
                    api.getResources(headerParams,
                        NetworkClient.getRequestBody(bodyParams)).execute()

                // A failure in the wrapped Retrofit response is raised here as ApiException,
                // before unwrapData applies its own success check.
                val apiResponse = ApiResponse.fromResponse(response)
                if (apiResponse.isFailure) {
                    throw ApiException(apiResponse.code, apiResponse.message)
                }
                unwrapData(apiResponse)
            }
    }
}
