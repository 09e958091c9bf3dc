/*
 * Stand-in for the PAX terminal SDK's contactless detection modes.
 */
package com.pax.dal.entity;

public enum EDetectMode {
    ISO14443_AB('I'), EMV_AB('E'), ONLY_A('A'), ONLY_B('B'), ONLY_M('M');

    private final byte mode;

    EDetectMode(char mode) {
        this.mode = (byte) mode;
    }

    public byte getDetectMode() {
        return mode;
    }
}
