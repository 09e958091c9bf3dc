/*
 * Mutable holder for an AT24Cxx read result: the bytes read and an int status code, both also
 * reachable through public fields.
 */
package com.zaltevex.pos.card.memory.entity;

public class At24CxxReadResponse {

    /**
     * Read main memory data
     */
    public byte[] data;

    /**
     * Read the status code of the main storage data
     */
    public int status;

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
