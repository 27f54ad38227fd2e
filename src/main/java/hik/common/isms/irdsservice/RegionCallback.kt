/*
 * Receives one query outcome: the data, or an error code and message.
 */
package hik.common.isms.irdsservice

interface RegionCallback<T> {
    fun onSuccess(data: T)
    fun onError(code: Int, message: String)
}
