/*
 * Error codes whose string values are sent as the code of a Flutter error result.
 */
package co.evdarel.verifone_printer.models

enum class PlatformErrorCode(val code: String) {
    INVALID_ARGUMENT("INVALID_ARGUMENT"),
    NOT_INITIALIZED("NOT_INITIALIZED"),
    GENERIC_ERROR("GENERIC_ERROR"),
}
