/*
 * Mutable holder for the address and length of an AT24Cxx read, passed to
 * At24CxxDriver.read(At24CxxReadRequest). The fields are public, so the setters are optional.
 */
package com.zaltevex.pos.card.memory.entity;

public class At24CxxReadRequest {

    /**
     * Read main memory address
     */
    public int address;

    /**
     * The length of the data that needs to be read
     */
    public int length;

    public int getAddress() {
        return address;
    }

    public int getLength() {
        return length;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
