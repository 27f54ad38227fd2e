package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

/**
 * An encoding device of the irds service.
 */
@Keep
data class DeviceBean(
    val indexCode: String? = null,
    val name: String? = null,
    val deviceType: String? = null,
    val treatyType: String? = null,
    val regionIndexCode: String? = null
)
