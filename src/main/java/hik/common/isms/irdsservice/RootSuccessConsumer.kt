/*
 * Handles success for the root-region subscription by passing the RegionList straight to
 * onSuccess; getRootRegion2 observes on the main thread, so the callback runs there.
 */
package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.RegionList
import io.reactivex.functions.Consumer

internal class RootSuccessConsumer(private val callback: RegionCallback<RegionList>) :
    Consumer<RegionList> {
    @Throws(Exception::class)
    override fun accept(regionList: RegionList) {
        handleRoots(regionList)
    }

    private fun handleRoots(regionList: RegionList) {
        callback.onSuccess(regionList)
    }
}
