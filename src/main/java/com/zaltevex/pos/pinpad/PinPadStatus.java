/*
 * Outcomes of a PIN pad operation, free of any vendor's error numbers.
 */
package com.zaltevex.pos.pinpad;

public enum PinPadStatus {
    SUCCEEDED,
    INPUT_CANCELED,
    INCORRECT_KEY_INDEX,
    KEY_NOT_EXIST,
    NO_PIN_ENTERED,
    INPUT_TIMEOUT,
    UNKNOWN_ERROR
}
