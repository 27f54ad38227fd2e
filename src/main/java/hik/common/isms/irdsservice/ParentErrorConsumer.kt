/*
 * Handles errors from the child-region subscription. The base ErrorConsumer processes the
 * throwable first. Its apiException's code and message then go to the RegionCallback, with
 * "unknown error" replacing a null message.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ErrorConsumer
import hik.common.isms.irdsservice.bean.RegionList

class ParentErrorConsumer(private val callback: RegionCallback<RegionList>) :
    ErrorConsumer() {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    private fun handleError(throwable: Throwable) {
        super.accept(throwable)
        val apiException = this.apiException
        this.callback.onError(
            apiException!!.code,
            apiException.message ?: "unknown error"
        )
    }
}
