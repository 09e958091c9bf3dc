/*
 * Stand-in for the PAX terminal SDK's PED errors, each with the code the PED layer returns. The
 * codes are this stand-in's own; only their distinctness matters to the callers.
 */
package com.pax.dal.exceptions;

public enum EPedDevException {
    PED_ERR_KEYIDX(-301), PED_ERR_SRCKEY_IDX(-302), PED_ERR_DSTKEY_IDX(-303), PED_ERR_NO_KEY(-304),
    PED_ERR_KEY_LEN(-305), PED_ERR_INPUT_CANCEL(-306), PED_ERR_INPUT_TIMEOUT(-307),
    PED_ERR_NO_PIN_INPUT(-308), PED_ERR_PIN_BYPASS_BYFUNKEY(-309), PED_ERR_EX_A_NOT_EXIST(-310),
    PED_ERR_EX_A_KEY(-311), PED_ERR_EX_A_NOEXIST(-312), PED_ERR_EX_C_KEY(-313),
    PED_ERR_EX_A_TIMEOUT(-314), PED_ERR_EX_A_TIME_INTERVAL(-315), PED_ERR_EX_C_TIMEOUT(-316);

    private final int code;

    EPedDevException(int code) {
        this.code = code;
    }

    public int getErrCodeFromBasement() {
        return code;
    }
}
