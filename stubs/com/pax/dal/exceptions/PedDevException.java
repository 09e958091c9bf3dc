/*
 * Stand-in for the PAX terminal SDK's checked exception of the PED, carrying its error.
 */
package com.pax.dal.exceptions;

public class PedDevException extends Exception {

    private final EPedDevException error;

    public PedDevException(EPedDevException error) {
        super(error.name() + " (" + error.getErrCodeFromBasement() + ")");
        this.error = error;
    }

    public int getErrCode() {
        return error.getErrCodeFromBasement();
    }
}
