/*
 * Serves the data source calls by forwarding region, capture-resource, capture-picture and
 * platform-time requests to a RemoteDataSource from VMSLogicInjection, and keyword history to a
 * SearchKeywordStore from its factory. Both are obtained once in init and shared by every method.
 * Most results return through the caller's InfoCallback, while platform time comes back as a
 * Single. The licence check reuses the resource search and reports its outcome through EventBus,
 * not through a callback.
 */
package hik.bussiness.isms.vmsphone.data

import android.annotation.SuppressLint

import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent
import hik.common.isms.vmslogic.VMSLogicInjection
import hik.common.isms.vmslogic.data.InfoCallback
import hik.common.isms.vmslogic.data.RemoteDataSource
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.CascadeType
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import hik.common.isms.vmslogic.data.bean.RegionList

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 远程数据与搜索历史的数据仓库
 */
internal class VmsPhoneRepository : VmsPhoneDataSource {
    private val remoteDataSource: RemoteDataSource
    private val searchHistory: SearchKeywordStore

    init {
        remoteDataSource = VMSLogicInjection.provideRemoteDataSource()
        searchHistory = SearchKeywordStoreFactory.create()
    }

    /**
     * Any successful search posts LicenceLimitEvent with false. An error posts true only when
     * errorCode equals 467459, so every other failure also posts false.
     */
    override fun requestLicenceCheck() {
        // 通过一次点位搜索判断授权是否受限
        searchCaptureResources("iSecureCenterAPP", 1, object : InfoCallback<CaptureResourceList> {
            override fun onSuccess(result: CaptureResourceList) {
                EventBus.getDefault().post(LicenceLimitEvent(4102, false))
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                EventBus.getDefault().post(LicenceLimitEvent(4102, errorCode == 467459))
            }
        })
    }

    override fun getRootRegions(callBack: InfoCallback<RegionList>) {
        remoteDataSource.getRootRegions("", callBack)
    }

    /**
     * Child regions are always requested with CascadeType.NOT_CASCADE, and the caller's index is
     * passed through unchanged.
     */
    override fun getChildRegions(regionCode: String, index: Int, callback: InfoCallback<RegionList>) {
        remoteDataSource.getRegionsByParentV140(CascadeType.NOT_CASCADE, regionCode, index, "", callback)
    }

    override fun getCaptureResources(regionCode: String, index: Int, callBack: InfoCallback<CaptureResourceList>) {
        remoteDataSource.getCaptureResource(regionCode, index, callBack)
    }

    override fun searchCaptureResources(keyword: String?, index: Int, callBack: InfoCallback<CaptureResourceList>) {
        remoteDataSource.searchCaptureResource(keyword, index, callBack)
    }

    /**
     * The store is read on an io thread and the list is delivered on the main thread. Only
     * callBack.onSuccess is ever invoked here, and the returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    override fun loadSearchKeywords(resourceType: String, callBack: InfoCallback<List<SearchKeyword>>) {
        Single.create(SingleOnSubscribe<List<SearchKeyword>> { emitter ->
            emitter.onSuccess(searchHistory.getKeywords(resourceType))
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { list -> callBack.onSuccess(list) })
    }

    /**
     * Unlike loading, adding a keyword runs synchronously on the caller's thread.
     */
    override fun addSearchKeyword(keyword: String?, resourceType: String) {
        searchHistory.addKeyword(keyword, resourceType)
    }

    override fun clearSearchKeywords(resourceType: String) {
        searchHistory.clearKeywords(resourceType)
    }

    /**
     * The remote Single is returned as is, with no schedulers applied, so subscribers choose the
     * threads.
     */
    override fun getCurrentPlatformTime(): Single<CurrentPlatformTime> = remoteDataSource.currentPlatformTime

    override fun getCapturePictures(
        startTime: String,
        endTime: String,
        index: Int,
        cameraIndexCode: String,
        callBack: InfoCallback<CapturePictureList>
    ) {
        // The single camera code is wrapped in a one-element array, because the remote call takes
        // an array of devices.
        val devices = arrayOf("")
        devices[0] = cameraIndexCode
        remoteDataSource.getCapturePicture(
            startTime,
            endTime,
            devices,
            1,
            index,
            callBack
        )
    }
}
