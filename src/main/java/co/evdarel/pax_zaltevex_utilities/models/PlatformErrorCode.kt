/*
 * Error code strings for channel error replies, as the plugin uses GENERIC_ERROR; each code equals
 * its constant name.
 */
package co.evdarel.pax_zaltevex_utilities.models

enum class PlatformErrorCode(val code: String) {
    INVALID_ARGUMENT("INVALID_ARGUMENT"),
    PERMISSION_DENIED("PERMISSION_DENIED"),
    NOT_INITIALIZED("NOT_INITIALIZED"),
    GENERIC_ERROR("GENERIC_ERROR"),
    NO_CARD_FOUND("NO_CARD_FOUND")
}
