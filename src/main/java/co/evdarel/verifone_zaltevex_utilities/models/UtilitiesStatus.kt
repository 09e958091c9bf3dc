/*
 * Card operation outcomes, looked up by their numeric position. The declaration order is the
 * mapping, so inserting or reordering entries changes what every index means.
 */
package co.evdarel.verifone_zaltevex_utilities.models

enum class UtilitiesStatus{
    SUCCESSFUL,
    LIBRARY_ERROR,
    UN_ISSUED_CARD,
    UNSUPPORTED_CARD,
    CHARGE_EXIST,
    CARD_APDU_ERROR,
    CORRUPTED_FEED_BACK_FRAME,
    CARD_SECURITY_ERROR,
    READ_VENDOR_ERROR,
    READ_IDENTIFIER_ERROR,
    READ_CLIENT_IDENTIFIER_ERROR,
    READ_COMPANY_IDENTIFIER,
    READ_SECTOR_IDENTIFIER_ERROR,
    READ_METER_IDENTIFIER_ERROR,
    READ_METER_FEEDBACK_ERROR,
    METER_TYPE_ERROR,
    METER_UNINITIALIZED,
    CARD_UNINITIALIZED,
    CHARGE_DATA_ERROR,
    WRITING_CHARGE_ERROR,
    NOT_CHARGING_CARD,
    UNKNOWN_ERROR,
    CARD_CHALLENGES_ERROR,
    UNIFIED_CARD_IDENTIFICATION,
    WATER_UNIFIED_CARD_APPLET,
    WATER_UNIFIED_CARD_COMPANY,
    WATER_UNIFIED_CARD_READ_EF,;

    companion object {
        /**
         * Out-of-range indices fall back to UNKNOWN_ERROR; for example, 0 gives SUCCESSFUL, while
         * 27 or -1 give UNKNOWN_ERROR, as index 21 does.
         */
        fun getEnumByOrdinal(ordinal: Int): UtilitiesStatus {
            return UtilitiesStatus.values().getOrNull(ordinal) ?: UNKNOWN_ERROR
        }
    }
}
