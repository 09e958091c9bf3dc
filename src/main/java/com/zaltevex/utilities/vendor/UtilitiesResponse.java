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

    public void setData(byte[] data2) {
        this.data = data2;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setStatus(Status status2) {
        this.status = status2;
    }
}
