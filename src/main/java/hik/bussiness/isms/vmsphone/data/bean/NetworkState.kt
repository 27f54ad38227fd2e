/*
 * Immutable load state for a request, built only through the companion because the constructor is
 * private.
 */
package hik.bussiness.isms.vmsphone.data.bean

import androidx.annotation.Keep

@Keep
data class NetworkState private constructor(
        val status: Status,
        val msg: String? = null,
        val code: Int? = null
) {
    companion object {
        val LOADING = NetworkState(status = Status.RUNNING)

        val LOADED = NetworkState(status = Status.SUCCESS)

        /**
         * Only FAILED states carry msg and code, and either may be null.
         */
        fun error(msg: String?, code: Int?) = NetworkState(status = Status.FAILED, msg = msg, code = code)
    }
}
