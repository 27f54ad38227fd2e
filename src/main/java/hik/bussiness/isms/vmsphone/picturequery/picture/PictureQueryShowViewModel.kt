/*
 * Loads capture pictures per camera for a time window and exposes them as LiveData, with one
 * networkState tracking loading and errors. Callers set startTime and endTime, then call
 * queryCapturePictures. That method first asks the platform for its current time, clamps the
 * window to it and only then requests the pictures. One LiveData per camera code is created on
 * demand and kept in a cache, so observers and later queries for that camera share it. A companion
 * object holds one picture list shared across all instances.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gxlog.GLog
import hik.bussiness.isms.vmsphone.data.VmsPhoneDataSource
import hik.bussiness.isms.vmsphone.data.bean.NetworkState
import hik.common.isms.corewrapper.ApiErrorConsumer
import hik.common.isms.corewrapper.utils.TimeFormatUtils
import hik.common.isms.vmslogic.data.InfoCallback
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.HashMap

class PictureQueryShowViewModel(private val dataRepository: VmsPhoneDataSource) : ViewModel() {

    /**
     * Shared by every camera, so the last query to finish decides its state.
     */
    val networkState = MutableLiveData<NetworkState>()
    private val captureCache = HashMap<String, MutableLiveData<CapturePictureList>>()
    /**
     * Epoch millis set by the caller; both bounds are read when the platform time arrives, not
     * when the query starts.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    fun getCaptureLiveData(cameraIndexCode: String): MutableLiveData<CapturePictureList> {
        // Repeated calls with the same code return the same instance, and entries are never
        // removed, so the cache grows with each distinct camera code.
        return captureCache[cameraIndexCode] ?: MutableLiveData<CapturePictureList>().also {
            captureCache[cameraIndexCode] = it
        }
    }

    @SuppressLint("CheckResult")
    fun queryCapturePictures(cameraIndexCode: String, pageSize: Int) {
        val captureLiveData = getCaptureLiveData(cameraIndexCode)
        networkState.postValue(NetworkState.LOADING)
        // Clears the previous result so observers see the list reset while loading; if the request
        // fails, the value stays null.
        captureLiveData.postValue(null)
        dataRepository.getCurrentPlatformTime()
            .subscribe(Consumer<CurrentPlatformTime> {
                GLog.d("PictureQueryShowViewModel", "getCurrentPlatformTime success,time is:" + it.currentTime)
                // The query range never reaches past the platform's current time.
                val queryEndTime: Long = TimeFormatUtils.parseToMillis(it.currentTime)
                // Example: a window of 1000 to 5000 with platform time 3000 fetches 1000 to 3000,
                // while a platform time of 500 lies before the start and posts an empty list
                // tagged with the camera code without any request.
                if (queryEndTime < startTime) {
                    val tempList = CapturePictureList()
                    tempList.cameraIndexCode = cameraIndexCode
                    captureLiveData.postValue(tempList)
                    networkState.postValue(NetworkState.LOADED)
                } else if (queryEndTime < endTime) {
                    fetchCapturePictures(startTime, queryEndTime, cameraIndexCode, pageSize)
                } else {
                    fetchCapturePictures(startTime, endTime, cameraIndexCode, pageSize)

                }
            }, object : ApiErrorConsumer() {
                override fun accept(t: Throwable?) {
                    super.accept(t)
                    // Only networkState reports the failure; the camera's LiveData keeps the null
                    // posted above.
                    networkState.postValue(NetworkState.error(this.apiException.message, this.apiException.errorCode))
                    GLog.e(
                        "PictureQueryShowViewModel", "getCapturePicture failed ," + "errorCode is :"
                                + this.apiException.errorCode + "," + this.apiException.message
                    )
                }
            })
    }

    private fun fetchCapturePictures(startTimeLong: Long, endTimeLong: Long, cameraCode: String, pageSize: Int) {
        val captureLiveData = getCaptureLiveData(cameraCode)
        // Millis are converted through a Calendar in the device's default zone before formatting.
        val startTime: String = formatTime(startTimeLong)
        val endTime: String = formatTime(endTimeLong)
        dataRepository.getCapturePictures(
            startTime, endTime, pageSize, cameraCode,
            object : InfoCallback<CapturePictureList> {
                override fun onSuccess(result: CapturePictureList) {
                    // Tagged with the camera code so observers can tell which camera a result
                    // belongs to.
                    result.cameraIndexCode = cameraCode
                    captureLiveData.postValue(result)
                    networkState.postValue(NetworkState.LOADED)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    networkState.postValue(NetworkState.error(errorMsg, errorCode))
                    GLog.e("PictureQueryShowViewModel", "getCapturePicture failed ,errorCode is :$errorCode,$errorMsg")
                }
            }
        )
    }

    private fun formatTime(timeMillis: Long): String {
        val timeCalendar = Calendar.getInstance()
        timeCalendar.timeInMillis = timeMillis
        return TimeFormatUtils.formatCalendar(timeCalendar)
    }

    companion object SharedListAccess {
        /**
         * Static state that outlives any view model and stays set until it is replaced, for
         * example with null.
         */
        private var sharedList: List<CapturePictureBean>? = null

        fun getSharedList(): List<CapturePictureBean>? {
            return sharedList
        }

        fun setSharedList(sharedList: List<CapturePictureBean>?) {
            this.sharedList = sharedList
        }
    }
}
