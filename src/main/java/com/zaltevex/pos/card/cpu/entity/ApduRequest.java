/*
 * Mutable holder for one command APDU sent to a CPU card. It carries the header bytes, the command
 * data with its own length field, an expected response length and a timeout. Every field is public
 * and is also reachable through plain getters and setters that do no validation.
 */
package com.zaltevex.pos.card.cpu.entity;

public class ApduRequest {
    public byte cla;
    public byte ins;
    public byte p1;
    public byte p2;
    /**
     * lc is stored separately from data, and no setter ties it to data.length, so a caller that
     * changes one must update the other itself.
     */
    public int lc;
    public byte[] data;
    public int le;
    /**
     * Travels with the command, but nothing here fixes its unit or range.
     */
    public int timeout;

    public byte getCla() {
        return cla;
    }

    public byte[] getData() {
        return data;
    }

    public byte getIns() {
        return ins;
    }

    public int getLc() {
        return lc;
    }

    public int getLe() {
        return le;
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setCla(byte cla) {
        this.cla = cla;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public void setLe(int le) {
        this.le = le;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
