/*
 * Stand-in for the PAX terminal SDK's reader selection: one bit per reader (0x01 magnetic, 0x02
 * contact, 0x04 internal contactless, 0x08 external contactless), combined by OR.
 */
package com.pax.dal.entity;

public enum EReaderType {
    MAG(0x01), ICC(0x02), PICC(0x04), PICCEXTERNAL(0x08),
    MAG_ICC(0x03), MAG_PICC(0x05), MAG_PICCEXTERNAL(0x09), ICC_PICC(0x06), ICC_PICCEXTERNAL(0x0A),
    MAG_ICC_PICC(0x07), MAG_ICC_PICCEXTERNAL(0x0B), DEFAULT(0x07);

    private final byte code;

    EReaderType(int code) {
        this.code = (byte) code;
    }

    public byte getEReaderType() {
        return code;
    }
}
