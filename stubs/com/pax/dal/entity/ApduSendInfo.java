/*
 * Stand-in for the PAX terminal SDK's command APDU: the four header bytes, Lc with the data, Le.
 */
package com.pax.dal.entity;

public class ApduSendInfo {

    private byte[] command;
    private int lc;
    private int le;
    private byte[] dataIn;

    public byte[] getCommand() { return command; }

    public void setCommand(byte[] command) { this.command = command; }

    public int getLc() { return lc; }

    public void setLc(int lc) { this.lc = lc; }

    public int getLe() { return le; }

    public void setLe(int le) { this.le = le; }

    public byte[] getDataIn() { return dataIn; }

    public void setDataIn(byte[] dataIn) { this.dataIn = dataIn; }
}
