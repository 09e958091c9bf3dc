/*
 * Stand-in for the PAX terminal SDK's PED key types: loading key, master key and the PIN, MAC and
 * data working keys.
 */
package com.pax.dal.entity;

public enum EPedKeyType {
    TLK(0x01), TMK(0x02), TPK(0x03), TAK(0x04), TDK(0x05);

    private final byte type;

    EPedKeyType(int type) {
        this.type = (byte) type;
    }

    public byte getPedkeyType() {
        return type;
    }
}
