/*
 * Handles errors from the root-region subscription, like ParentErrorConsumer. The base
 * ErrorConsumer handles the throwable first. The apiException's code and message, or "unknown
 * error", then reach the callback.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ErrorConsumer
import hik.common.isms.irdsservice.bean.RegionList

class RootErrorConsumer(private val callback: RegionCallback<RegionList>) :
    ErrorConsumer() {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    private fun handleError(throwable: Throwable) {
        super.accept(throwable)
        val ae = this.apiException
        val msg = if (ae != null && ae.message != null) ae.message else "unknown error"
        callback.onError(ae!!.code, msg!!)
    }
}
