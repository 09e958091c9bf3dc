/*
 * Mutable holder for the reply to a command APDU: the returned bytes, two separately held
 * single-byte values, a length and an int status, with public fields and unchecked accessors.
 */
package com.zaltevex.pos.card.cpu.entity;

public class ApduResponse {
    public byte[] data;
    public byte swa;
    public byte swb;
    /**
     * Kept independently of data and never derived from data.length in this class.
     */
    public int dataLength;
    public int status;

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getStatus() {
        return status;
    }

    public byte getSwa() {
        return swa;
    }

    public byte getSwb() {
        return swb;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSwa(byte swa) {
        this.swa = swa;
    }

    public void setSwb(byte swb) {
        this.swb = swb;
    }
}
