/*
 * Stand-in for the PAX terminal SDK's checked exception of the AT24Cxx memory card device.
 */
package com.pax.dal.exceptions;

public class AT24CxxDevException extends Exception {

    public AT24CxxDevException(String message) {
        super(message);
    }
}
