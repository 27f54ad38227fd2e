package hik.bussiness.isms.vmsphone.data

import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword
import hik.common.isms.vmslogic.data.InfoCallback
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import hik.common.isms.vmslogic.data.bean.RegionList

import io.reactivex.Single

/**
 * viewmodel 数据接口
 */
interface VmsPhoneDataSource {
    /**
     * 请求授权
     */
    fun requestLicenceCheck()
    /**
     * 获取根节点
     */
    fun getRootRegions(callBack: InfoCallback<RegionList>)

    /**
     * 获取子节点
     */
    fun getChildRegions(regionCode: String, index: Int, callback: InfoCallback<RegionList>)

    /**
     * 加载搜索历史关键词
     */
    fun loadSearchKeywords(resourceType: String, callBack: InfoCallback<List<SearchKeyword>>)

    /**
     * 添加搜索历史关键词
     */
    fun addSearchKeyword(keyword: String?, resourceType: String)

    /**
     * 清空搜索历史关键词
     */
    fun clearSearchKeywords(resourceType: String)

    /**
     * 获取抓拍图片
     */
    fun getCapturePictures(startTime: String, endTime: String, index: Int, cameraIndexCode: String, callBack: InfoCallback<CapturePictureList>)

    /**
     * 获取当前平台时间
     */
    fun getCurrentPlatformTime(): Single<CurrentPlatformTime>

    /**
     * 获取点位列表
     */
    fun getCaptureResources(regionCode: String, index: Int, callBack: InfoCallback<CaptureResourceList>)

    /**
     * 搜索点位列表
     */
    fun searchCaptureResources(keyword: String?, index: Int, callBack: InfoCallback<CaptureResourceList>)
}
