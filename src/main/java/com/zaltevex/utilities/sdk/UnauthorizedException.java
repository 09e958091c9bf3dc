/*
 * Unchecked IllegalStateException subtype, so callers need not declare it. It adds nothing beyond
 * a message and an optional cause.
 */
package com.zaltevex.utilities.sdk;

public final class UnauthorizedException extends IllegalStateException {

    public UnauthorizedException(String message) {
        super(message);
    }

    public UnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

}
