/*
 * Status values with their wire strings, looked up in reverse through a prebuilt map.
 */
package co.evdarel.verifone_zaltevex_utilities.models

enum class VerifoneZaltevexStatusCode(val value: String?) {
    UNKNOWN(null),
    SUCCESS("success"),
    ERROR("error");

    companion object {
        private val map: Map<String?, VerifoneZaltevexStatusCode> = values().associateBy { it.value }
        /**
         * Both null and unrecognized strings give UNKNOWN, since UNKNOWN itself holds the null
         * key.
         */
        fun fromValue(value: String?): VerifoneZaltevexStatusCode {
            return map[value] ?: UNKNOWN
        }
    }
}
