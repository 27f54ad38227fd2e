/*
 * The three phases a NetworkState reports: running, succeeded or failed.
 */
package hik.bussiness.isms.vmsphone.data.bean

import androidx.annotation.Keep

@Keep
enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
