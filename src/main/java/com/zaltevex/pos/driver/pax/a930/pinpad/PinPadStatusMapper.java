/*
 * Translates a raw integer result from the PAX PED layer into the shared PinPadStatus enum, so
 * code above the driver never handles vendor error numbers. Zero means success, and every other
 * code is compared with the base-level numbers exposed by EPedDevException constants, which are
 * grouped by meaning.
 */
package com.zaltevex.pos.driver.pax.a930.pinpad;

import com.zaltevex.pos.pinpad.PinPadStatus;
import com.pax.dal.exceptions.EPedDevException;

public class PinPadStatusMapper {

    /**
     * Checks run top to bottom and the first matching group wins. Any code not listed, including
     * positive values, falls through to UNKNOWN_ERROR. For example, the base code of
     * PED_ERR_SRCKEY_IDX yields INCORRECT_KEY_INDEX.
     */
    public PinPadStatus map(int code) {

        if (code == 0)
            return PinPadStatus.SUCCEEDED;

        if (EPedDevException.PED_ERR_INPUT_CANCEL.getErrCodeFromBasement() == code)
            return PinPadStatus.INPUT_CANCELED;

        if (EPedDevException.PED_ERR_KEYIDX.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_SRCKEY_IDX.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_DSTKEY_IDX.getErrCodeFromBasement() == code)
            return PinPadStatus.INCORRECT_KEY_INDEX;

        if (EPedDevException.PED_ERR_NO_KEY.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_A_NOT_EXIST.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_A_KEY.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_A_NOEXIST.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_C_KEY.getErrCodeFromBasement() == code)
            return PinPadStatus.KEY_NOT_EXIST;

        // A PIN bypassed with a function key is reported the same way as no PIN at all.
        if (EPedDevException.PED_ERR_NO_PIN_INPUT.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_PIN_BYPASS_BYFUNKEY.getErrCodeFromBasement() == code)
            return PinPadStatus.NO_PIN_ENTERED;

        if (EPedDevException.PED_ERR_INPUT_TIMEOUT.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_A_TIMEOUT.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_A_TIME_INTERVAL.getErrCodeFromBasement() == code
                || EPedDevException.PED_ERR_EX_C_TIMEOUT.getErrCodeFromBasement() == code)
            return PinPadStatus.INPUT_TIMEOUT;

        return PinPadStatus.UNKNOWN_ERROR;
    }

}
