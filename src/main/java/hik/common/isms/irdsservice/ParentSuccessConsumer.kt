/*
 * Handles success for the child-region subscription by passing each emitted RegionList unchanged
 * to RegionCallback.onSuccess, on the thread chosen by observeOn.
 */
package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.RegionList
import io.reactivex.functions.Consumer

internal class ParentSuccessConsumer(private val callback: RegionCallback<RegionList>) :
    Consumer<RegionList> {
    @Throws(Exception::class)
    override fun accept(regionList: RegionList) {
        handleRegions(regionList)
    }

    private fun handleRegions(regionList: RegionList) {
        this.callback.onSuccess(regionList)
    }
}
