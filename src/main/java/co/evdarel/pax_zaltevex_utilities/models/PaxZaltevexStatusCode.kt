/*
 * Maps status strings to enum constants, falling back to UNKNOWN.
 */
package co.evdarel.pax_zaltevex_utilities.models

enum class PaxZaltevexStatusCode(val value: String?) {
    UNKNOWN(null),
    SUCCESS("success"),
    ERROR("error");

    companion object {
        private val map = PaxZaltevexStatusCode.values().associateBy(PaxZaltevexStatusCode::value)
        /**
         * For example, "success" gives SUCCESS. Null matches UNKNOWN's null value, and any
         * unlisted string such as "pending" also yields UNKNOWN.
         */
        fun fromValue(value: String?) = map[value] ?: UNKNOWN
    }
}
