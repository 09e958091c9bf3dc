/*
 * Error codes whose string values are sent as the code of a Flutter error result.
 */
package co.evdarel.verifone_zaltevex_utilities.models

enum class PlatformErrorCode(val code: String){
    INVALID_ARGUMENT("INVALID_ARGUMENT"),
    PERMISSION_DENIED("PERMISSION_DENIED"),
    NOT_INITIALIZED("NOT_INITIALIZED"),
    GENERIC_ERROR("GENERIC_ERROR"),
    NO_CARD_FOUND("NO_CARD_FOUND")
}
