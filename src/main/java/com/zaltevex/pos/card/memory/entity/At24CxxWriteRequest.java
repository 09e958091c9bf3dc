/*
 * Mutable holder for an AT24Cxx write: target address, data and a separate length field. Nothing
 * here ties length to data.length, and setting one never updates the other, so whoever fills the
 * object sets both.
 */
package com.zaltevex.pos.card.memory.entity;

public class At24CxxWriteRequest {

    /**
     * Address to write data to main memory
     */
    public int address;

    /**
     * The length of the data that needs to be written
     */
    public int length;

    /**
     * Write content
     */
    public byte[] data;

    public int getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

}
