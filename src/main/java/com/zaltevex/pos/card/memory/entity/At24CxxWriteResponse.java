/*
 * Mutable holder for the int status code of an AT24Cxx write.
 */
package com.zaltevex.pos.card.memory.entity;

public class At24CxxWriteResponse {

    /**
     * Status code
     */
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
