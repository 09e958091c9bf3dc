/*
 * Numeric codes for card categories, one per kind of card. Each is a distinct int from 1 to 13.
 * Implementing classes and callers share them as compile-time constants.
 */
package com.dralaria.zaltevex_libs;

public interface CardType {

    int UNLIMITED_PARAMETER_CARD = 1;
    int RFID_CUSTOMER_CARD = 2;
    int CHARGING_CARD = 3;
    int REPLACEMENET_CARD = 4;
    int RETRIEVAL_CARD = 5;
    int PREDEFINED_LIMITED_PARAMETER_CARD = 6;
    int POST_DEFINED_LIMITED_PARAMETER_CARD = 7;
    int REPLACE_UI_WITH_METER_PARAMETER_CARD = 8;
    int BACKUP_CARD = 9;
    int COMPLETE_RETRIEVAL_CARD = 10;
    int REPLACE_METER_CARD = 11;
    int REPLACE_METER_CARD_RESET = 12;
    int RETRIEVAL_CARD_WITH_COMMANDS = 13;
}
