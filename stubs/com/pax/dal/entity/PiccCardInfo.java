/*
 * Stand-in for the PAX terminal SDK's description of a contactless card found in the field.
 */
package com.pax.dal.entity;

public class PiccCardInfo {

    private final byte[] serialInfo;

    public PiccCardInfo(byte[] serialInfo) {
        this.serialInfo = serialInfo;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }
}
