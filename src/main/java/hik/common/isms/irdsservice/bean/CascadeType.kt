package hik.common.isms.irdsservice.bean

/**
 * Which regions a query takes: only the platform's own, or those of cascaded platforms too.
 */
enum class CascadeType(private val value: Int) {
    NOT_CASCADE(0),
    ALL(2);

    fun value(): Int = value
}
