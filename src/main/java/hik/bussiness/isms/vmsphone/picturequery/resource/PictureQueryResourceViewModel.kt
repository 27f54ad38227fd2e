/*
 * Holds the state behind a picture-query resource picker: a region tree, capture resources per
 * region, keyword search with saved history, and a multi-selection of at most five resources. Each
 * load posts a LOADING state and clears its target LiveData, then calls the data source. Its
 * callback posts either the result with LOADED or an error state; region loads tag the state with
 * the region code. Selection is two-phase: the first selectResource while idle snapshots the
 * current selection, and endSelection either republishes that snapshot or keeps the toggled list,
 * then returns to idle.
 */
package hik.bussiness.isms.vmsphone.picturequery.resource

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gxlog.GLog
import hik.bussiness.isms.vmsphone.data.VmsPhoneDataSource
import hik.bussiness.isms.vmsphone.data.bean.NetworkState
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword
import hik.bussiness.isms.vmsphone.data.bean.TargetNetworkState
import hik.common.isms.vmslogic.data.InfoCallback
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.RegionList

class PictureQueryResourceViewModel(private val dataRepository: VmsPhoneDataSource) : ViewModel() {

    // true 表示处于空闲状态，即还没有进行多选操作
    // false 表示处于操作阶段
    private var selectionIdle = true
    /**
     * Last region code passed to loadRegion or selectRegion; an empty code means the root level.
     */
    private var regionIndex = ""
    /**
     * Copy of the selection taken when a multi-select operation starts; it is filled only on the
     * idle-to-active switch and emptied by endSelection.
     */
    private val selectedSnapshot = arrayListOf<CaptureResourceBean>()

    /**
     * Shared by every load here; observers tell the requests apart by the region code in
     * TargetNetworkState, which root and search loads leave out.
     */
    val networkState = MutableLiveData<TargetNetworkState>()
    val regionList = MutableLiveData<RegionList>()
    val regionResourceList = MutableLiveData<CaptureResourceList>()
    val searchResourceList = MutableLiveData<CaptureResourceList>()
    // 选择的资源列表
    val selectedResources = MutableLiveData<ArrayList<CaptureResourceBean>>()
    // 历史搜索关键字列表
    val keywordList = MutableLiveData<List<SearchKeyword>>()

    /**
     * Always restarts paging at page 1 for the chosen region.
     */
    fun selectRegion(parentOrgIndexCode: String) {
        if (parentOrgIndexCode != regionIndex) {
            regionIndex = parentOrgIndexCode
        }
        loadRegion(parentOrgIndexCode, 1)
    }

    /**
     * An empty code loads the root regions and ignores page; any other code loads that region's
     * children at the given page.
     */
    fun loadRegion(regionIndex: String, page: Int) {
        this.regionIndex = regionIndex
        if (regionIndex.isEmpty()) {
            loadRootRegions()
        } else {
            loadChildRegions(regionIndex, page)
        }
    }

    fun loadResourcesByRegion(regionIndexCode: String, page: Int) {
        networkState.postValue(TargetNetworkState(NetworkState.LOADING, regionIndexCode))
        // Clears the old page so observers show nothing stale while the request runs.
        regionResourceList.postValue(null)
        dataRepository.getCaptureResources(regionIndexCode, page, object : InfoCallback<CaptureResourceList> {

            override fun onSuccess(result: CaptureResourceList) {
                handleResources(result as CaptureResourceList)
            }

            fun handleResources(result: CaptureResourceList) {
                // Stamps the requested code onto the result so an observer can tell which region a
                // late response belongs to.
                result.regionIndexCode = regionIndexCode
                regionResourceList.postValue(result)
                networkState.postValue(TargetNetworkState(NetworkState.LOADED, regionIndexCode))
            }

            override fun onError(errorCode: Int, message: String?) {
                val state = NetworkState.error(message, errorCode)
                networkState.postValue(TargetNetworkState(state, regionIndexCode))
                GLog.e("PictureQueryResourceViewModel", "getResourceByRegion failed ,errorCode is :$errorCode,$message")
            }

        })
    }

    /**
     * Search results and states carry no region code, and the keyword is passed through even when
     * null.
     */
    fun searchResources(page: Int, keyword: String?) {
        networkState.postValue(TargetNetworkState(NetworkState.LOADING))
        searchResourceList.postValue(null)
        dataRepository.searchCaptureResources(keyword, page, object : InfoCallback<CaptureResourceList> {
            override fun onSuccess(result: CaptureResourceList) {
                handleResult(result as CaptureResourceList)
            }

            fun handleResult(result: CaptureResourceList) {
                searchResourceList.postValue(result)
                networkState.postValue(TargetNetworkState(NetworkState.LOADED))
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                val state = NetworkState.error(errorMsg, errorCode)
                networkState.postValue(TargetNetworkState(state))
                GLog.e("PictureQueryResourceViewModel", "searchResources failed ,errorCode is :$errorCode,$errorMsg")
            }

        })
    }

    fun loadSearchKeywords() {
        // "picQuery" is the history bucket also used by saveSearchKeyword and clearSearchHistory.
        dataRepository.loadSearchKeywords("picQuery", object : InfoCallback<List<SearchKeyword>> {
            override fun onSuccess(result: List<SearchKeyword>) {
                handleKeywords(result as List<SearchKeyword>?)
            }

            fun handleKeywords(list: List<SearchKeyword>?) {
                keywordList.postValue(list)
            }

            override fun onError(errorCode: Int, message: String?) {
                // A failed load publishes null, the same value clearSearchHistory posts.
                keywordList.postValue(null)
            }
        })
    }

    fun saveSearchKeyword(keyword: String?) {
        dataRepository.addSearchKeyword(keyword, "picQuery")
    }

    fun clearSearchHistory() {
        dataRepository.clearSearchKeywords("picQuery")
        keywordList.postValue(null)
    }

    /**
     * 结束多选
     */
    fun endSelection(cancelAll: Boolean) {
        // Example: selection [A] while idle, then selectResource(B) gives snapshot [A] and
        // selection [A,B]; endSelection(false) posts a copy of [A], while endSelection(true)
        // leaves [A,B] in place.
        if (!cancelAll && !selectionIdle) {
            val items = ArrayList<CaptureResourceBean>()
            items.addAll(selectedSnapshot)
            selectedResources.postValue(items)
        }
        selectionIdle = true
        selectedSnapshot.clear()
    }

    fun selectResource(resourceBean: CaptureResourceBean) {
        if (selectionIdle) {
            // The snapshot copies the elements, so toggleResource's later in-place edits of the
            // live list do not change it.
            val items = selectedResources.value ?: arrayListOf()
            // 快照，用来还原操作之前的状态
            selectedSnapshot.addAll(items)
            selectionIdle = false
        }
        toggleResource(resourceBean)
    }

    fun toggleResource(resourceBean:CaptureResourceBean){
        // When a list exists, this edits the very ArrayList held by the LiveData and then re-posts
        // it.
        val items = selectedResources.value ?: arrayListOf()
        // With nothing selected yet, the item is added without the duplicate or size checks.
        if (items.isEmpty()) {
            items.add(resourceBean)
            selectedResources.postValue(items)
            return
        }
        var isExist = false
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Matching is by cameraIndexCode, and every entry with that code is removed, so
            // toggling a selected camera deselects it.
            if (next.cameraIndexCode == resourceBean.cameraIndexCode) {
                iterator.remove()
                isExist = true
            }
        }
        // Cap of five: with five selected, a new camera is ignored, but a selected one can still
        // be removed; the list is re-posted either way.
        if (!isExist && items.size < 5) {
            items.add(resourceBean)
        }
        selectedResources.postValue(items)
    }

    private fun loadChildRegions(regionIndexCode:String,page:Int){
        networkState.postValue(TargetNetworkState(NetworkState.LOADING, regionIndexCode))
        regionList.postValue(null)
        dataRepository.getChildRegions(regionIndexCode, page, object : InfoCallback<RegionList> {
            override fun onSuccess(result: RegionList) {
                handleRegions(result as RegionList)
            }

            fun handleRegions(result: RegionList) {
                result.parentRegionIndexCode = regionIndexCode
                regionList.postValue(result)
                networkState.postValue(TargetNetworkState(NetworkState.LOADED, regionIndexCode))
            }

            override fun onError(errorCode: Int, message: String?) {
                val state = NetworkState.error(message, errorCode)
                networkState.postValue(TargetNetworkState(state, regionIndexCode))
                GLog.e("PictureQueryResourceViewModel", "getRegionByParent failed ,errorCode is :$errorCode,$message")
            }

        })
    }

    private fun loadRootRegions() {
        networkState.postValue(TargetNetworkState(NetworkState.LOADING))
        regionList.postValue(null)
        dataRepository.getRootRegions(object : InfoCallback<RegionList> {
            override fun onSuccess(result: RegionList) {
                handleRegions(result as RegionList)
            }

            fun handleRegions(result: RegionList) {
                // Root results get an empty parent code, matching loadRegion's rule that an empty
                // code means the root.
                result.parentRegionIndexCode = ""
                regionList.postValue(result)
                networkState.postValue(TargetNetworkState(NetworkState.LOADED))
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                val state = NetworkState.error(errorMsg, errorCode)
                networkState.postValue(TargetNetworkState(state))
                GLog.e("PictureQueryResourceViewModel", "getRootRegion failed ,errorCode is :$errorCode,$errorMsg")
            }

        })
    }
}
