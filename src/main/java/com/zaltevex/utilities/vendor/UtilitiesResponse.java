/*
 * Mutable holder pairing a status of caller-chosen type with a text message and a raw byte
 * payload, exposed both as public fields and through plain getters and setters.
 */
package com.zaltevex.utilities.vendor;

public class UtilitiesResponse<Status> {
    public Status status;
    public String message;
    public byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public Status getStatus() {
        return this.status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
