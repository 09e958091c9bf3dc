/*
 * Thrown when no installed driver factory supports the current Device, or the chosen driver cannot
 * be set up. The message describes the device.
 */
package com.zaltevex.pos.exception;

public class DeviceNotSupportedException extends RuntimeException {

    public DeviceNotSupportedException(String message) {
        super(message);
    }

    public DeviceNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
