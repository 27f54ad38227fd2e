package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.CascadeType
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList
import hik.common.isms.irdsservice.bean.ResourceType
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * The callback variants return a Disposable; disposing it drops the result, so the callback is not
 * invoked afterwards.
 */
interface IrdsRegionService {

    /**
     * 资源树的根节点区域查询
     * @param resourceType 资源树的根节点区域查询使用用途
     * @param callback 根区域查询结果Callback
     */
    fun getRootRegion2(resourceType: ResourceType, callback: RegionCallback<RegionList>): Disposable

    /**
     * 子区域查询
     * @param parentRegionCode 区域id
     * @param pageNo           分页查询页码
     * @param pageSize         分页查询每页条数
     * @param cascadeType      级联结果使用
     * @param resourceType     资源/区域过滤类型
     * @param callback         查询子区域结果Callback
     */
    fun getRegionsByParent2(
        parentRegionCode: String,
        pageNo: Int,
        pageSize: Int,
        cascadeType: CascadeType,
        resourceType: ResourceType,
        callback: RegionCallback<RegionList>,
    ): Disposable

    /**
     * 查询摄像机信息
     * @param deviceCodeList 要查询的摄像机index集合
     * @return 摄像机信息集合
     */
    fun getDevicesByCodes(deviceCodeList: Array<String>): Single<Array<DeviceBean>>
}
