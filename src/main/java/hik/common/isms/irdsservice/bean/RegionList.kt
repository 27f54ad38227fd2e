package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

/**
 * One page of regions of the irds service.
 */
@Keep
data class RegionList(
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val total: Int = 0,
    val list: List<RegionBean>? = null
)

/**
 * A region of the irds service; cascaded regions belong to another platform.
 */
@Keep
data class RegionBean(
    val regionIndexCode: String? = null,
    val name: String? = null,
    val parentIndexCode: String? = null,
    val cascade: Boolean = false
)
