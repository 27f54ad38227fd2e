package hik.common.isms.irdsservice.bean

/**
 * The kind of resource a region query is about, as the irds service names it.
 */
enum class ResourceType(private val value: String) {
    CAMERA("camera"),
    ENCODE_DEVICE("encodeDevice");

    fun value(): String = value
}
