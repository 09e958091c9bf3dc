/*
 * Stand-in for the PAX terminal SDK's checked exception of the contact device.
 */
package com.pax.dal.exceptions;

public class IccDevException extends Exception {

    public IccDevException(String message) {
        super(message);
    }
}
