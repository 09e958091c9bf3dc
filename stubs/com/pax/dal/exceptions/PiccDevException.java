/*
 * Stand-in for the PAX terminal SDK's checked exception of the contactless device.
 */
package com.pax.dal.exceptions;

public class PiccDevException extends Exception {

    public PiccDevException(String message) {
        super(message);
    }
}
