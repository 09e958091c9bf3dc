/*
 * Stand-in for the PAX terminal SDK's checked exception of the magnetic device.
 */
package com.pax.dal.exceptions;

public class MagDevException extends Exception {

    public MagDevException(String message) {
        super(message);
    }
}
